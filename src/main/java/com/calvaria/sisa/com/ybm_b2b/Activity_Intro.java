/*
 * Launch screen that decides where the user goes next. onCreate first checks six runtime
 * permissions, copies the bundled cipher assets into internal storage once, and removes dated
 * recording files older than 14 days. It then stores the push extras in App fields, marks the push
 * as read on a worker thread, and picks a route. SSO data or a FACELEARNING call goes straight to
 * Activity_Login. The fallback path fades in the background and then reads the launch URI, parsing
 * its login data into the shared Variable state. It may ask before replacing a different logged-in
 * ID, and it forwards the menu codes to Activity_Login.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.MediaFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class Activity_Intro extends Activity {
    Context mContext;

    /**
     * Query parameter names that parsingLoginData reads from the launch URI; menucode is required,
     * while submenucode and smart365 may be absent.
     */
    private final String URI_DATA_IS_OK = "isok";
    private final String URI_DATA_VOD_URL = "vod_url";
    private final String URI_DATA_SERV_AOD = "serv_aod";
    private final String URI_DATA_HELP_TEL = "help_tel";
    private final String URI_DATA_CP_NAME = "cpname";
    private final String URI_DATA_NAME = "name";
    private final String URI_DATA_ID = "id";
    private final String URI_DATA_CP = "cp";
    private final String URI_DATA_CP_FOLDER = "cpfolder";
    private final String URI_DATA_EMAIL = "email";
    private final String URI_DATA_MENU_CODE = "menucode";
    private final String URI_DATA_SUB_MENU_CODE = "submenucode";
    private final String URI_DATA_SMART_365 = "smart365";

    /**
     * Holds the most recently built dialog; each new dialog replaces the reference, and
     * closeAlertDialog dismisses only this one.
     */
    AlertDialog alertDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_intro);

        mContext = getApplicationContext();

        Intent intent = getIntent();

        // finish() inside checkPermission does not return from onCreate, so the asset copy, the
        // record cleanup and the routing below still run even after the permission screen was
        // started.
        checkPermission(intent);
        checkAssetsCopy();
        checkrecordfile();

        // The push fields are blanked first so values from an earlier launch do not linger; each
        // one is then overwritten with the matching extra, or null when the intent lacks it.
        try{
            /* App 푸시 데이터 초기화 */
            App.pushConIndex = "";
            App.pushFreeYN = "";
            App.msg = "";
            App.teacher = "";
            App.url = "";
            App.stuYN = "";
            App.callbackMyPage = "";

            /* SSO 로그인 데이터 확인 후 처리 */
            String faceLearning = intent.getExtras().getString("faceLearning");  // 러닝앤톡 인트로 콜
            String ssoLogin = intent.getExtras().getString("SSO_LOGIN"); // sso연동 유무
            // 푸시 데이터 수신
            App.pushConIndex = getIntent().getStringExtra("conIndex");
            App.pushFreeYN = getIntent().getStringExtra("freeYN");
            App.msg = getIntent().getStringExtra("msg");
            App.teacher = getIntent().getStringExtra("teacher");
            App.url = getIntent().getStringExtra("url");
            App.stuYN = getIntent().getStringExtra("stuYN");
            App.callbackMyPage = getIntent().getStringExtra("callbackMyPage");

            // 푸시를 통한 읽음처리
            App.pushIndex = pushIndex = getIntent().getStringExtra("pushIndex");
            // 푸시 리딩처리 실행
            if(!TextUtils.isEmpty(pushIndex)) {
                // Runs on a worker thread because Android rejects network calls on the main
                // thread; pushIndex is assigned just above, before the thread reads it.
                new Thread(savePushRead).start();
            }

            //SSO 로그인 데이터 존재시 로그인 화면으로 이동
            if( !"FACELEARNING".equals(faceLearning) && ssoLogin.length() > 0 ){
                moveLoginWithSSOData(intent);
            }

            //러닝앤톡 이동
            if("FACELEARNING".equals(faceLearning)){
                moveLoginWithIntent(intent);
            }
        }catch(Exception e){
        	// The timed intro and the URI handling are reached only through this catch, for
        	// example on a plain launch with no extras or with no SSO_LOGIN extra.
        	startActivity();
        }

        // Starting another activity and calling finish do not end onCreate, so the user agent is
        // still built on every route.
        getConnectionUserAgent();
    }

    String pushIndex = "";
    /**
     * POSTs pushIndex as a form-encoded body to mark the push as read, then reads the reply to the
     * end, trimming each line and joining the lines into sb. IOExceptions are only printed, and
     * the finally block closes the reader and disconnects whatever was opened.
     */
    private Runnable savePushRead = () -> {

        BufferedReader reader = null;
        HttpURLConnection conn = null;
        StringBuilder sb = new StringBuilder();
        try {

            String url = "https://service.example/pbs/controller/btsSet.asp";
            // URL-encoding keeps characters such as & or = inside the index from splitting the
            // form body.
            String param = "action=pushDirectReadSave&pushIndex=" + URLEncoder.encode(pushIndex, "UTF-8");

            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            PrintWriter out = new PrintWriter(new OutputStreamWriter(conn.getOutputStream(), "UTF-8"));
            out.write(param);
            // flush() pushes the body out before getInputStream() completes the request and waits
            // for the reply.
            out.flush();

            reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));

            for (; ; ) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                String val = line.trim();
                sb.append(val);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) conn.disconnect();
        }
    };

    /**
     * Builds the shared user agent from a fixed prefix, the system WebView agent and the device
     * ANDROID_ID, separated by spaces; the temporary WebView is destroyed once its settings have
     * been read.
     */
    private void getConnectionUserAgent()
    {
        WebView web = new WebView(this);
        VariableData.CON_USERAGENT = "b2bAppAgent " + web.getSettings().getUserAgentString() + " " + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        web.destroy();
    }

    /**
     * Forwards cp, id and pw from the incoming extras unchanged and tags the Login intent with
     * FACELEARNING so Activity_Login can tell this entry apart.
     */
    private void moveLoginWithIntent(Intent intent){

        requestRemoveActivityOfBackStack();

        String cp = intent.getExtras().getString("cp");
        String id = intent.getExtras().getString("id");
        String pw = intent.getExtras().getString("pw");

        Intent intent_data = new Intent(Activity_Intro.this, Activity_Login.class);
        intent_data.putExtra("cp", cp);
        intent_data.putExtra("id", id);
        intent_data.putExtra("pw", pw);
        intent_data.putExtra("faceLearning", "FACELEARNING");
        startActivity(intent_data);
        finish();
    }

    /**
     * Copies the fields held in Variable.ssoInfo into a new user record and into fresh login and
     * config objects, with an empty password. It then hands the original URI, the SSO marker and
     * the menu codes to Activity_Login.
     */
    private void moveLoginWithSSOData(Intent intent) {

        requestRemoveActivityOfBackStack();

        Uri sso_uri = intent.getData();

        Struct.USER_INFO tempUserInfo = new Struct.USER_INFO();

        Variable.loginInfo = new Struct.LOGIN_INFO();
        Variable.configInfo = new Struct.CONFIG_INFO();
        Variable.configInfo.HELP_TEL = Variable.ssoInfo.helpTelStr;

        tempUserInfo.CP_NAME=Variable.ssoInfo.cpNameStr;
        tempUserInfo.NAME   =Variable.ssoInfo.userNameStr;
        tempUserInfo.ID     =Variable.ssoInfo.userIdStr;
        tempUserInfo.PW     ="";
        tempUserInfo.CP     =Variable.ssoInfo.cpStr;
        tempUserInfo.CP_FOLDER  =Variable.ssoInfo.cpFolderStr;
        tempUserInfo.EMAIL      =Variable.ssoInfo.emailStr;

        // Variable 에 저장.
        Variable.userInfo = tempUserInfo;

        Variable.loginInfo.ID = tempUserInfo.ID;
        Variable.loginInfo.PW = "";
        Variable.loginInfo.USER_CP = tempUserInfo.CP;

        Intent view_intent = new Intent(Activity_Intro.this, Activity_Login.class);
        view_intent.setData(sso_uri);
        view_intent.putExtra("SSO_LOGIN", "sso");
        view_intent.putExtra("intent_data_menu_code", Variable.ssoInfo.menucodeStr );            // menu_code
        view_intent.putExtra("intent_data_sub_menu_code", Variable.ssoInfo.subMenucodeStr );     // submenu_code

        startActivity(view_intent);
        finish();
    }

    /**
     * Plain route to Activity_Login with no data, used when there is no URI or when qmenu is
     * onlyopen.
     */
    private void startLoginActivity() {
        requestRemoveActivityOfBackStack();

        Intent intent = new Intent(Activity_Intro.this, Activity_Login.class);
        startActivity(intent);
        finish();
    }

    /**
     * Opens activity_Access without forwarding any launch data, unlike the route in
     * checkPermission.
     */
    private void startAccessActivity() {
        requestRemoveActivityOfBackStack();
        Intent intent = new Intent(Activity_Intro.this, activity_Access.class);
        startActivity(intent);
        finish();
    }

    /**
     * Fades the intro background in over 1000 ms and then waits another 2000 ms before calling
     * checkURI, so routing starts about three seconds after this call.
     */
    private void startActivity()
    {
        final Animation animation = new AlphaAnimation(0f, 1.0f);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The Handler binds to the looper of the thread creating it, which is the UI
                // thread for animation callbacks, so checkURI can start activities and show
                // dialogs.
                final Handler hla = new Handler();
                hla.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	checkURI();
                    }
                }, 2000);
            }
        });

        animation.setDuration(1000);
        ImageView bg_bg = (ImageView)findViewById(R.id.bgIntro_BG);
        bg_bg.startAnimation(animation);
    }

    /**
     * Has three outcomes. No URI goes to login, and qmenu=onlyopen in any letter case also goes to
     * login. Any other URI is parsed as login data, and an exception thrown from that path shows a
     * dialog that closes the screen.
     */
    private void checkURI() {
        Uri curr_uri = getIntent().getData();

        if (curr_uri != null) {

            try {
                // qmenu 가 onlyopen 이면 로그인 화면으로 바로 이동
                String isSSO = curr_uri.getQueryParameter("qmenu");
                if ("onlyopen".equalsIgnoreCase(isSSO)) {
                    startLoginActivity();

                } else {
                    // 로그인 처리
                    checkLogin(curr_uri);
                }

            } catch (Exception e) {
                e.printStackTrace();

                showAlertDialog("데이터를 처리하는 동안 에러가 발생하였습니다.", true);
            }

        }else{
            // 로그인 화면으로 가기
            startLoginActivity();
        }
    }

    /**
     * Fills the given user and config objects only when isok is exactly 1, and returns menucode
     * and submenucode in a map. For any other isok the map stays empty, which checkLogin treats as
     * an error. A missing required parameter makes getQueryParameter return null, decode throws,
     * and the exception reaches the caller.
     */
    private HashMap<String, String> parsingLoginData(Uri currUri, Struct.USER_INFO userInfo, Struct.CONFIG_INFO configInfo) {
        HashMap<String, String> menuInfo = new HashMap<String, String>();

        if (currUri != null) {
            String isok = currUri.getQueryParameter(URI_DATA_IS_OK);

            if (isok.equals("1")) {

                if (userInfo == null) {
                    userInfo = new Struct.USER_INFO();
                }

                if (configInfo == null) {
                    configInfo = new Struct.CONFIG_INFO();
                }

                // The single-argument decode uses the platform default charset; each value is
                // stored already decoded.
                configInfo.VOD_URL = URLDecoder.decode(currUri.getQueryParameter(URI_DATA_VOD_URL));
                configInfo.bServAod = URLDecoder.decode(currUri.getQueryParameter(URI_DATA_SERV_AOD)).equals("yes");
                configInfo.HELP_TEL = URLDecoder.decode(currUri.getQueryParameter(URI_DATA_HELP_TEL));

                userInfo.CP_NAME = URLDecoder.decode(currUri.getQueryParameter(URI_DATA_CP_NAME));
                userInfo.NAME = URLDecoder.decode(currUri.getQueryParameter(URI_DATA_NAME));
                userInfo.ID = URLDecoder.decode(currUri.getQueryParameter(URI_DATA_ID));
                String submenucode = "";
                // The URI never supplies a password, so it is kept empty.
                userInfo.PW = "";
                userInfo.CP = URLDecoder.decode(currUri.getQueryParameter(URI_DATA_CP));
                userInfo.CP_FOLDER = URLDecoder.decode(currUri.getQueryParameter(URI_DATA_CP_FOLDER));
                userInfo.EMAIL = URLDecoder.decode(currUri.getQueryParameter(URI_DATA_EMAIL));
                String menucode = URLDecoder.decode(currUri.getQueryParameter(URI_DATA_MENU_CODE));

                // submenucode, smart365 는 없을 수 있음
                try{
                    submenucode = URLDecoder.decode(currUri.getQueryParameter(URI_DATA_SUB_MENU_CODE));
                }catch(Exception e){}
                try{
                    configInfo.SMART_365 = URLDecoder.decode(currUri.getQueryParameter(URI_DATA_SMART_365));
                }catch(Exception e){}

                menuInfo.put(URI_DATA_MENU_CODE, menucode);
                menuInfo.put(URI_DATA_SUB_MENU_CODE, submenucode);
            }
        }

        return menuInfo;
    }

    /**
     * Replaces Variable.configInfo before parsing so the parser writes straight into the shared
     * config, while user data goes to a temporary record first. An empty menucode ends with a
     * closing dialog. Otherwise a stored user with an ID is compared via IsSame, and a mismatch
     * asks before switching, while a first login copies the record in and continues.
     */
    private void checkLogin(Uri currUri) throws Exception {
        if (currUri != null) {
            try {
                Struct.USER_INFO tempUserInfo = new Struct.USER_INFO();
                Variable.configInfo = new Struct.CONFIG_INFO();
                HashMap<String, String> menuInfo = parsingLoginData(currUri, tempUserInfo, Variable.configInfo);
                String menucode = menuInfo.get(URI_DATA_MENU_CODE);
                String submenucode = menuInfo.get(URI_DATA_SUB_MENU_CODE);

                if (menucode == null || menucode.trim().equals("")) {
                    showAlertDialog("데이터를 처리하는 동안 에러가 발생하였습니다.", true);
                    return;
                } else {
                    if (Variable.userInfo != null && Variable.userInfo.ID != null) {

                        boolean isSame = Variable.userInfo.IsSame(tempUserInfo);

                        if (!isSame) {
                            showCheckOtherIDDlg(tempUserInfo, menucode, submenucode);

                        } else {
                            startCheckMenuActivity(tempUserInfo, menucode, submenucode);
                        }
                    } else {
                        Variable.userInfo = new Struct.USER_INFO();
                        Variable.userInfo.setData(tempUserInfo);
                        startCheckMenuActivity(tempUserInfo, menucode, submenucode);
                    }
                }
            } catch(Exception e) {
                // Parse failures arrive here, the exception message is shown in the dialog, and
                // confirming it closes the screen.
                e.printStackTrace();
                showAlertDialog("로그인 실패 [ Message : " + e.getMessage() + " ]", true);
            }
        }
    }

    /**
     * Login info carries the ID and the company code; the password is set to null here, while the
     * SSO path uses an empty string.
     */
    private void setLoginData(Struct.USER_INFO userInfo) {
        Variable.loginInfo = new Struct.LOGIN_INFO();
        Variable.loginInfo.ID = userInfo.ID;
        Variable.loginInfo.PW = null;
        Variable.loginInfo.USER_CP = userInfo.CP;
    }

    /**
     * Confirm continues with the newly parsed user and replaces the stored one; cancel closes this
     * screen and leaves Variable.userInfo as it was.
     */
    private void showCheckOtherIDDlg(final Struct.USER_INFO tempUserInfo, final String menucode, final String submenucode) {
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Intro.this, android.R.style.Theme_Holo_Light_Dialog))
        .setMessage("다른 아이디가 로그인 되어 있습니다.\r\n현재 아이디로 로그인 하시겠습니까?")
        .setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                closeAlertDialog();
                startCheckMenuActivity(tempUserInfo, menucode, submenucode);
            }
        })
        .setNegativeButton("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                closeAlertDialog();
                finish();
            }
        })
        .create();

        // The title feature is removed before show(), while the dialog window content has not been
        // built yet.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();
    }

    /**
     * Both variants are non-cancelable, so neither back nor an outside tap can dismiss them. With
     * isExit the 확인 button also finishes the activity; otherwise 취소 only closes the dialog.
     */
    private void showAlertDialog(String message, boolean isExit) {
        alertDialog = new AlertDialog
                .Builder(new ContextThemeWrapper(Activity_Intro.this, android.R.style.Theme_Holo_Light_Dialog))
                .create();

        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(message);

        if (isExit) {
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "확인", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                    finish();
                }
            });

        } else {
            alertDialog.setCancelable(false);
            alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "취소", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                }
            });
        }

        alertDialog.show();
    }

    private void closeAlertDialog() {
        // Skips a null field or a dialog that is no longer showing, so button handlers can call
        // this without checking first.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    /**
     * Sends the launch_direct_login action as a broadcast before each navigation helper starts a
     * new screen; this class only sends it.
     */
    private void requestRemoveActivityOfBackStack() {
        Intent launch_intent = new Intent("com.calvaria.sisa.com.ybm_b2b.launch_direct_login");
        sendBroadcast(launch_intent);
    }

    /**
     * Copies the record into a fresh Variable.userInfo, rebuilds the login info and opens
     * Activity_Login with the menu codes. FLAG_ACTIVITY_CLEAR_TOP reuses an existing
     * Activity_Login in the task by clearing the activities above it.
     */
    private void startCheckMenuActivity(Struct.USER_INFO userInfo, String menucode, String submenucode) {
        requestRemoveActivityOfBackStack();

        Variable.userInfo = new Struct.USER_INFO();
        Variable.userInfo.setData(userInfo);

        setLoginData(userInfo);

        Intent view_intent = new Intent(Activity_Intro.this, Activity_Login.class);
        view_intent.putExtra("intent_data_menu_code", menucode );            // menucode
        view_intent.putExtra("intent_data_sub_menu_code", submenucode );     // submenucode
        view_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(view_intent);
        finish();
    }

    /**
     * Collects the direct children of the external record folder, skipping entries named test or
     * record. Each entry whose name starts with eight digits is read as a yyyyMMdd date and
     * deleted through MediaFile when it is more than 14 days old. For example, an entry dated 20
     * days ago gives a diffDay of 20, isPlayDay returns false, and the entry is deleted; an entry
     * dated 14 days ago stays.
     */
    public void checkrecordfile(){
        FileInfo fi = new FileInfo();
        final File root = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/ybm/facelearning/record/");

        if(root.exists()) {
            // Listing happens only when the folder exists; getFolderList also returns early when
            // listFiles yields null.
            getFolderList(Environment.getExternalStorageDirectory().getAbsolutePath() +"/ybm/facelearning/record/", fi.file_array, new String[]{"test", "record"});
        }
        //(녹음파일 있는 경우)
        if(fi.file_array.size() > 0) {
            for (int j = 0; j < fi.file_array.size(); j++) {
                // 파일명 앞 8자리(yyyyMMdd) 기준으로 보관 기간이 지난 녹음파일 삭제 (날짜로 시작하지 않는 이름은 그대로 둠)
                if (fi.file_array.get(j).getName().matches("\\d{8}.*") && !isPlayDay(fi.file_array.get(j).getName().substring(0, 8))) {
                    MediaFile uriBase = new MediaFile(mContext.getContentResolver(), new File(fi.file_array.get(j).toString()));
                    try {
                        uriBase.delete();
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Holder for the listing; checkrecordfile fills and reads only file_array.
     */
    class FileInfo {
        ArrayList<File> file_array = new ArrayList<>();
        boolean isCheck = false;
        String book_name;
    }

    /**
     * Adds every direct child of path, files and folders alike, unless its last path segment
     * equals one of the ignore names. It does not descend into subfolders and leaves array
     * unchanged when path cannot be listed.
     */
    public static void getFolderList(String path, ArrayList<File> array, String[] ignoreFolderArray) {
        File dir = new File(path);

        File[] flist = dir.listFiles();

        if(flist == null) return;

        int length = flist.length;

        if(length > 0) {

            for(int i=0; i<length; i++) {
                //파일여부 체크표시 유무 설정
                boolean addArray = true;
                // arraylist 에 add 하지않을 파일(폴더) 예외처리
                for(int j=0; j<ignoreFolderArray.length; j++) {
                    // Compares only the name after the final slash, so a child named record is
                    // skipped while one named record_1 is kept.
                    if(flist[i].toString().substring(flist[i].toString().lastIndexOf("/")+1).equals(ignoreFolderArray[j])) {
                        addArray = false;
                        break;
                    }
                }
                if(addArray) array.add(flist[i]);
            }
        }
    }

    // yyyyMMdd 날짜가 오늘로부터 14일 이내인지 확인
    private boolean isPlayDay(String strDate) {
        strDate.split("-");

        // Reads year, month and day from fixed positions; checkrecordfile passes only names whose
        // first eight characters are digits.
        int fromYear_1 = Integer.parseInt(strDate.substring(0,4));
        int fromMonth_1 = Integer.parseInt(strDate.substring(4,6));
        int fromDay_1 = Integer.parseInt(strDate.substring(6,8));

        Date date = new Date();
        Calendar startDate, endDate;

        startDate = Calendar.getInstance();
        startDate.setTime(date);
        endDate = Calendar.getInstance();
        // set(y, m, d) keeps the current hour, minute and second from getInstance(), so the
        // difference counts whole days; the month field is 0-based, hence the minus one.
        endDate.set(fromYear_1, fromMonth_1 - 1, fromDay_1);

        long diffSec = (startDate.getTimeInMillis() - endDate.getTimeInMillis()) / 1000;

        long diffDay = diffSec / (24*60*60);

        // Integer division truncates toward zero. A date 15 days ago gives 15 and returns false,
        // 14 days ago gives 14 and returns true, and a future date gives a negative count and also
        // returns true.
        if(diffDay > 14) {
            return false;
        }

        return true;
    }

    /**
     * Results of checkSelfPermission, stored as fields but compared only inside checkPermission.
     */
    int WRITE_EXTERNAL_STORAGE;
    int READ_PHONE_STATE;
    int RECORD_AUDIO;
    int CAMERA;
    int ACCESS_FINE_LOCATION;
    int GET_ACCOUNTS;

    /**
     * When any of the six permissions is not granted, forwards the launch URI and all extras to
     * activity_Access and finishes, so that screen receives the same SSO or push data this one
     * got.
     */
    public void checkPermission(Intent intent) {
        WRITE_EXTERNAL_STORAGE = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        READ_PHONE_STATE = ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_PHONE_STATE);
        RECORD_AUDIO = ContextCompat.checkSelfPermission(this, android.Manifest.permission.RECORD_AUDIO);
        CAMERA = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        ACCESS_FINE_LOCATION = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
        GET_ACCOUNTS = ContextCompat.checkSelfPermission(this, android.Manifest.permission.GET_ACCOUNTS);

        //권한이 승인되어 있지 않을때,
        if (WRITE_EXTERNAL_STORAGE != PackageManager.PERMISSION_GRANTED ||
                READ_PHONE_STATE != PackageManager.PERMISSION_GRANTED ||
                RECORD_AUDIO != PackageManager.PERMISSION_GRANTED ||
                CAMERA != PackageManager.PERMISSION_GRANTED ||
                ACCESS_FINE_LOCATION != PackageManager.PERMISSION_GRANTED ||
                GET_ACCOUNTS != PackageManager.PERMISSION_GRANTED) {

            //액티비티 이동
            Intent startAccessActivity = new Intent(this, activity_Access.class);
            startAccessActivity.setData(intent.getData());
            startAccessActivity.putExtras(intent);
            startActivity(startAccessActivity);
            finish();
        }
    }

    // assets/cipher 폴더의 파일을 내부 저장소로 최초 1회 카피
    public void checkAssetsCopy() {
        // The ASSET_COPY flag makes the copy run on each launch until one attempt completes.
        // copyAssetAll and copyFile catch their own IOExceptions, so only a failure to list the
        // cipher folder leaves the flag false and retries on the next launch.
        SharedPreferences shared = getSharedPreferences("ASSET_COPY", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        boolean isValue = shared.getBoolean("assetsCopy", false);

        if (isValue == false) {
            try {
                String[] list = mContext.getAssets().list("cipher");
                for (String str : list) {
                    copyAssetAll(str);
                }

                editor.putBoolean("assetsCopy", true);
            } catch (IOException e) {
                e.printStackTrace();
                editor.putBoolean("assetsCopy", false);
            } finally {
                // commit() writes synchronously, so the flag is stored before onCreate continues.
                editor.commit();
            }
        }
    }

    /**
     * Treats an asset path with no listed children as a file and passes it to copyFile. Otherwise
     * it creates the matching folder under internal files and recurses into each child, joining
     * the names with the separator.
     */
    public void copyAssetAll(String dirName) {
        AssetManager asset = mContext.getAssets();

        try {
            String[] list = asset.list(dirName);
            if (list.length == 0) {
                copyFile(dirName);
            } else {
                String path = getFilesDir().getAbsolutePath() + File.separator + dirName;
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdir();
                }

                for (String str : list) {
                    copyAssetAll(dirName +File.separator +str);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the asset under cipher/ and writes it to the same relative name in internal files,
     * overwriting any existing file. It copies in 1024-byte chunks until read returns -1.
     */
    public void copyFile(String fileName) {
        AssetManager asset = mContext.getAssets();

        try {
            File file = new File(getFilesDir().getAbsolutePath());
            if (!file.exists()) {
                file.mkdir();
            }

            String makePath = file.getAbsolutePath() + File.separator + fileName;
            /**
             * assets폴더에 있는 파일명을 적어야한다.
             * 그렇지않으면 오류가 발생한다.
             */
            InputStream is = asset.open("cipher/" + fileName);
            OutputStream outputStream = new FileOutputStream(makePath);

            byte[] buffer = new byte[1024];
            int size;
            while((size = is.read(buffer)) != -1) {
                outputStream.write(buffer, 0, size);
            }

            is.close();
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
