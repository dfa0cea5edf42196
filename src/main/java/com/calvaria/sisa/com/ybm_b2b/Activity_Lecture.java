/*
 * Runs the signed-in lecture-room screen: a WebView shows an authenticated web page, and a bottom
 * menu closes the activity with a result code that tells the caller which screen to open next.
 * onCreate resets the shared lecture lists in Variable.lectureInfo, wires the buttons and the
 * WebView, then starts background threads that fetch the server time. The main-thread handler
 * encrypts that time, together with the user's company code and ID, using key and IV files from
 * app storage, and loads the resulting URL. The WebViewClient intercepts every navigation:
 * app-scheme lecture links open native lecture screens, a WebRTC viewer path opens the video-ready
 * screen, a logout path ends the session, and other URLs load in place. Worker threads touch the
 * UI only by posting Handler messages that show or close dialogs.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.AES256Cipher;
import com.calvaria.sisa.com.util.RecycleBaseActivity;
import com.calvaria.sisa.com.util.WebUtil;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.util.modHTTP;
import com.calvaria.sisa.com.ybm_b2b.videochat.VideoReadyActivity;

import java.io.File;
import java.io.FileInputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Screen results use Variable result codes: RESULT_OK by default, or a move/logout code so the
 * calling activity can switch screens after this one finishes.
 */
public class Activity_Lecture extends RecycleBaseActivity implements View.OnClickListener {


    private final static String TAG = "Activity_Lecture";
    private static final String CHECK_PACKAGE_NAME = "com.YBMSisa.facelearning";
    private static final String ALLOWED_URI_CHARS = "@#&=*+-_.,:!?()/~'%";
    /**
     * Set in initVariable from the sub-menu extra and overwritten by onActivityResult; it is sent
     * as arg1 of the message that triggers hInitDisplayLecture.
     */
    private int START_DISPLAY = DISPLAY_PROCEED_LECTURE;
    private static final int DISPLAY_PROCEED_LECTURE = 1;
    private static final int DISPLAY_SCHEDULED_LECTURE = 2;
    private static final int DISPLAY_END_LECTURE = 3;

    ImageButton btnBack;
    Button btnHome, btnLecture, btnGuide, btnFreezone, btnQnA;
    WebView lecWebView;
    ProgressDialog progressDialog;
    private static final String FACE_LEARNING_MSG = "[전화영어] 수업 확인을 위해 \n[Face Learning] 앱을 \n설치하셔야 합니다. \n설치 화면으로 이동하시겠습니까?";


    int CURRENT_DISPLAY;
    TextView textNotice;
    ImageButton btnProceedLecture, btnScheduledLecture, btnEndLecture;
    AlertDialog alertDialog;
    /**
     * Server time in milliseconds, written by the download thread and read by hInitDisplayLecture;
     * the handler is only triggered once it is non-zero.
     */
    long currentTime = 0;
    private String subMenuCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_activity_lecture);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        try {
            initVariable();
            initControl();
            startDownloadThread();
        } catch (OutOfMemoryError e) {
            requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
        } catch (Throwable e) {
            requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case Variable.REQUEST_RESULT:
                // RESULT_MOVE_LECTURE and RESULT_OK keep this screen open; RESULT_SET_SCHEDULE
                // only changes START_DISPLAY; any other code, such as a move-home or logout
                // request, is passed on to this activity's caller and the screen closes, so
                // navigation requests bubble up the activity stack.
                if (resultCode != Variable.RESULT_MOVE_LECTURE && resultCode != Variable.RESULT_OK) {
                    switch (resultCode) {
                        case Variable.RESULT_SET_SCHEDULE:
                            START_DISPLAY = DISPLAY_SCHEDULED_LECTURE; // display scheduled lecture
                            break;
                        default:
                            setResult(resultCode);
                            finish();
                            break;
                    }
                }
                break;
        }
    }



    @Override
    public void onClick(View v) {

        // The view tag must hold a decimal string or parseInt throws; the size check stops indexes
        // past the end of scheduledLectures from opening the link screen.
        int index = Integer.parseInt(v.getTag().toString());
        if (Variable.lectureInfo.scheduledLectures.size() > index) {
            showScheduleSetLink(index);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving this screen clears the shared login flag.
        Variable.isLoginUser = false;
    }


    private void initVariable() {

        // The lecture lists are shared static state; each is created if absent and then cleared,
        // so every visit starts with empty lists.
        CURRENT_DISPLAY = DISPLAY_PROCEED_LECTURE;

        if (Variable.lectureInfo == null) {
            Variable.lectureInfo = new Struct.LECTURE_INFO();
        }

        if (Variable.lectureInfo.lectures == null) {
            Variable.lectureInfo.lectures = new ArrayList<Struct.LECTURE_DATA>();
        }
        Variable.lectureInfo.lectures.clear();

        if (Variable.lectureInfo.lecturesReview == null) {
            Variable.lectureInfo.lecturesReview = new ArrayList<Struct.LECTURE_DATA>();
        }
        Variable.lectureInfo.lecturesReview.clear();

        if (Variable.lectureInfo.scheduledLectures == null) {
            Variable.lectureInfo.scheduledLectures = new ArrayList<Struct.LECTURE_DATA>();
        }
        Variable.lectureInfo.scheduledLectures.clear();

        // Sub-menu code "01" opens on scheduled lectures, "02" on ended lectures, and any other
        // value or a missing extra on lectures in progress.
        if (getIntent().hasExtra("intent_data_sub_menu_code")) {
            subMenuCode = getIntent().getStringExtra("intent_data_sub_menu_code");
            if (subMenuCode.equals("01")) {
                START_DISPLAY = DISPLAY_SCHEDULED_LECTURE;
            } else if (subMenuCode.equals("02")) {
                START_DISPLAY = DISPLAY_END_LECTURE;
            } else {
                START_DISPLAY = DISPLAY_PROCEED_LECTURE;
            }
        } else {
            START_DISPLAY = DISPLAY_PROCEED_LECTURE;
        }
    }

    private void initControl() {


        TextView textmenuTitle = (TextView) findViewById(R.id.textTitle_Title);
        textmenuTitle.setText("내강의실");
        if (Variable.fontEng != null) {
            textmenuTitle.setTypeface(Variable.fontEng);
        }

        btnBack = (ImageButton) findViewById(R.id.btnTitle_Back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Variable.RESULT_OK);
                finish();
            }
        });


        btnHome= (Button) findViewById(R.id.btnMenuBtn_Home);
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Variable.RESULT_MOVE_HOME);
                finish();
            }
        });

        btnLecture  = (Button) findViewById(R.id.btnMenuBtn_Lecture);
        // Highlights the menu entry for the current screen; tapping it reloads the page instead of
        // finishing.
        btnLecture.setTextColor(Color.parseColor("#253248"));
        btnLecture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lecWebView.reload();
            }
        });

        btnGuide= (Button) findViewById(R.id.btnMenuBtn_Guide);
        btnGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Guests get a non-finishing notice and stay here; only signed-in users leave with
                // RESULT_MOVE_GUIDE.
                if (Variable.userInfo.bGuest) {
                    showAlertDialog("Eduhub B2B 사이버교육연수원 App은 Eduhub.example 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
                    return;
                }
                // 수강신청 안내
                setResult(Variable.RESULT_MOVE_GUIDE);
                finish();
            }
        });
        // The same button shows a different label when the config flag is set; its action does not
        // change.
        if(Variable.configInfo.bTakeLecture)
        {
            btnGuide.setText("수강신청");
        }

        btnFreezone= (Button) findViewById(R.id.btnMenuBtn_Freezone);
        btnFreezone.setText("프리존");

        // B2B 스마트365 메뉴명
        if ( ( Variable.configInfo.SMART_365 != null ) && ( Variable.configInfo.SMART_365.equals("y") ) )
            btnFreezone.setText("스마트 365");

        btnFreezone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Variable.RESULT_MOVE_FREEZONE);
                finish();
            }
        });

        btnQnA = (Button) findViewById(R.id.btnMenuBtn_QnA);
        btnQnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Variable.userInfo.bGuest) {
                    showAlertDialog("Eduhub B2B 사이버교육연수원 App은 Eduhub.example 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
                    return;
                }
                setResult(Variable.RESULT_MOVE_QNA);
                finish();
            }
        });

        lecWebView = (WebView) findViewById(R.id.lecture_webview);
        // JavaScript confirm and alert calls are shown as native dialogs; returning true tells the
        // WebView the app handles them, and each button resolves the pending JsResult so the
        // page's script can continue.
        lecWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture.this, android.R.style.Theme_Holo_Light_Dialog))
                        .setTitle("알림")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();

                            }
                        })
                        .setCancelable(false)

                        .create();
                // A dialog is not shown once the activity is finishing.
                if (!isFinishing()) {
                    alertDialog.show();
                }


                return true;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {

                AlertDialog alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_Lecture.this, android.R.style.Theme_Holo_Light_Dialog))
                        .setTitle("알림")
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setCancelable(false)
                        .create();
                if (!isFinishing()) {
                    alertDialog.show();
                }
                return true;
            }

        });
        lecWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    String convertURL = url;
                    if (url.startsWith("ybmb2bapp://lecture_open")) {
                        // The whole link is decoded with EUC-KR before splitting, so
                        // percent-encoded titles become readable text.
                        String urlData = URLDecoder.decode(url, "euc-kr");
                        // "ybmb2bapp://lecture_open?" 이후의 파라미터
                        urlData = urlData.substring(25);
                        String [] aryLecData = urlData.split("&");
                        String lecIdx = null, lecType = null, subTitle = null, title = null, t1 = null;

                        // Keys are matched by substring, so order matters: "sub_title" is tested
                        // before "title" because it contains "title". Each value is the text after
                        // the last '=', so "sub_title=Unit 1" gives "Unit 1". A key that is absent
                        // leaves its variable null.
                        for ( int i=0; i < aryLecData.length; i++) {
                            if (aryLecData[i].indexOf("lec_idx") > -1) {
                                lecIdx = aryLecData[i].substring(aryLecData[i].lastIndexOf("=")+1);
                            } else if (aryLecData[i].indexOf("lecture_type") > -1) {
                                lecType = aryLecData[i].substring(aryLecData[i].lastIndexOf("=")+1);
                            } else if (aryLecData[i].indexOf("sub_title") > -1) {
                                subTitle = aryLecData[i].substring(aryLecData[i].lastIndexOf("=")+1);
                            } else if (aryLecData[i].indexOf("title") > -1) {
                                title    = aryLecData[i].substring(aryLecData[i].lastIndexOf("=")+1);
                            } else if (aryLecData[i].indexOf("t1") > -1) {
                                t1       = aryLecData[i].substring(aryLecData[i].lastIndexOf("=")+1);
                            }
                        }

                        // Types "F" and "T" open the face-learning viewer with all five values as
                        // extras; "X" does nothing. Any other type opens the lesson list. A
                        // missing lecture_type, or a lec_idx that is not a number, throws inside
                        // the try, so no screen opens.
                        if ( lecType.equals("F") || lecType.equals("T") ) // face 영상 수업
                        {
                            Intent intent = new Intent(Activity_Lecture.this, Activity_FaceLearningView.class);
                            intent.putExtra("lec_idx",    lecIdx);
                            intent.putExtra("lecture_type", lecType);
                            intent.putExtra("sub_title",  subTitle);
                            intent.putExtra("title",      title);
                            intent.putExtra("t1",         t1);
                            startActivityForResult(intent, Variable.REQUEST_RESULT);
                        }
                        else if (lecType.equals("X")) {

                        }
                        else {

                            ArrayList<Struct.LECTURE_DATA> lectureDataList = Variable.lectureInfo.lectures;

                            for (int i=0; i < Variable.lectureInfo.lectures.size(); i++) {
                                lectureDataList.get(i).LEC_IDX.equals(lecIdx);
                            }

                            // 수업 차시 리스트 보여주기
                            Intent intentLessonList = new Intent(Activity_Lecture.this, Activity_Lecture_LessonList.class);
                            // The lesson list reads its input from the static
                            // Variable.detailLessonInfo rather than from intent extras, so the
                            // object is replaced and filled before the activity starts.
                            Variable.detailLessonInfo = new Struct.DETAIL_LESSON_INFO();
                            Variable.detailLessonInfo.lectureType = 1;
                            Variable.detailLessonInfo.lecTitle = title;
                            Variable.detailLessonInfo.lecSubTitle = subTitle;
                            Variable.detailLessonInfo.lecT1 = t1;
                            Variable.detailLessonInfo.lectureIndex = Integer.valueOf(lecIdx);

                            startActivityForResult(intentLessonList, Variable.REQUEST_RESULT);
                        }
                    } else {
                        if (url.startsWith("dtt://")) {
                            convertURL = url.replace("dtt://", "");
                        }

                        // The path comes from the URL with its "#/" intact, while query parameters
                        // are parsed from a copy with "#/" removed, so hash-style routes still
                        // give their parameters.
                        String queryURL = convertURL.replace("#/", "");
                        String path = Uri.parse(convertURL).getPath();
                        Map<String, String> params = WebUtil.splitQuery(queryURL);
                        // TextUtils.equals accepts a null path; only this exact viewer path opens
                        // the native video screen, passing conIndex and freeYN from the query.
                        if (TextUtils.equals(path, "/pbs/views/bts/viewer/viewer_webrtc.asp")) {

                            Intent intent = new Intent(Activity_Lecture.this, VideoReadyActivity.class);
                            intent.putExtra("conIndex", params.get("conIndex"));
                            intent.putExtra("freeYN", params.get("freeYN"));
                            // Started without a result request, so this screen stays open
                            // underneath and its result code is unchanged.
                            startActivity(intent);


                        } else {

                            // 디바이스 로그아웃 처리..
                            if ( convertURL.contains("/ver09/logout.asp") ) {
                                setResult(Variable.RESULT_LOGOUT);
                                Variable.isLoginUser = false;
                                App.LOGIN_CHECK = false;
                                finish();
                                return true;
                            }


                            view.loadUrl(convertURL);


                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }
        });
        lecWebView.getSettings().setJavaScriptEnabled(true);
        lecWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        lecWebView.getSettings().setDomStorageEnabled(true);
        // With LOAD_NO_CACHE, every page is fetched from the network, so the signed URL is never
        // served from a stale cache.
        lecWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        lecWebView.getSettings().setUserAgentString(VariableData.CON_USERAGENT);

        // Default result for when the activity is closed by the system back key; menu buttons
        // overwrite it before finishing.
        setResult(Variable.RESULT_OK);
    }



    private void initDisplayLecture() {

    }

    private void displayLecture(int lectureDisplayType) {

    }
    private byte[] getFileBytes(File file) {
        // The buffer length is File.length() cast to int; on an exception the error is printed and
        // the array is returned as filled so far.
        byte[] getBytes = new byte[(int) file.length()];
        try {
            FileInputStream is = new FileInputStream(file);
            is.read(getBytes);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getBytes;
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch the WebView; it
     * ignores the message contents and uses currentTime.
     */
    private Handler hInitDisplayLecture = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // 인증키 만들기
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREAN);

                Date date = new Date(currentTime);

                // The formatted server time, a newline, the company code and the user ID are
                // AES-encrypted with the stored key and IV, trimmed, then URL-encoded for the
                // query string.
                String sKey = dateFormat.format(date);
                Log.d("lectureDev", "Now Date : " + sKey);

                File enFile = new File(getFilesDir().getAbsolutePath() + File.separator + "Key.dat");
                File vecFile = new File(getFilesDir().getAbsolutePath() + File.separator + "IV.dat");
                if (enFile.exists() && vecFile.exists()) {
                    sKey = AES256Cipher.AES_Encode(sKey+"\n"+Variable.loginInfo.USER_CP+Variable.loginInfo.ID,getFileBytes(enFile),getFileBytes(vecFile));
                    sKey = sKey.trim();

                    sKey = URLEncoder.encode(sKey, "UTF-8");

                } else {
                    // If either key file is absent, nothing is loaded and the WebView stays empty.
                    return;
                }

                String lectureURL = "https://m.eduhub.example/HybridApp/app_web.asp?usercp=%s&userid=%s&sKey=%s&retURL=myclass_main";

                // B2B 조직코드와 계정을 합성한 사용자 ID
                String usercp = Variable.loginInfo.USER_CP;
                // The userid parameter is the company code followed by the URL-encoded ID; code
                // "AB" with ID "user1" gives "ABuser1".
                String userId = Variable.loginInfo.USER_CP + URLEncoder.encode(Variable.loginInfo.ID, "UTF-8");

                // Placeholders are filled in order: usercp, then userid, then the encrypted sKey.
                lectureURL = String.format(lectureURL, usercp, userId, sKey);

                lecWebView.loadUrl(lectureURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The dialog handlers exist so worker threads can ask the main thread to show or close
     * dialogs.
     */
    private Handler hShowProgressDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            showProgressDialog();
        }
    };

    private Handler hCloseProgressDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    };

    private Handler hShowAlertDialog = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg1 of 1 means confirming the alert also finishes the activity; see
            // requestShowAlertDialogHandler.
            if (msg.arg1 == 1) {
                showAlertDialog(msg.obj.toString(), true);
            } else {
                showAlertDialog(msg.obj.toString(), false);
            }
        }
    };

    /**
     * Flag 0 is Base64.DEFAULT, whose output can contain line breaks; '+', '/' and '=' are then
     * swapped for '-', '_' and ','. For example, "a" encodes to "YQ==" and becomes "YQ,,".
     */
    public static String getBase64encode(String str) {
        String temp = Base64.encodeToString(str.getBytes(), 0);
        return temp.replaceAll("[+]", "-").replaceAll("/", "_").replaceAll("=", ",");
    }

    private boolean checkAvailableThread() {
        int res = 0;
        // Waits while other worker threads are alive, sleeping 500 ms per round for at most 20
        // rounds (about 10 seconds). res is incremented only when threads are still alive, so if
        // they stop after exactly 20 waits, res stays 20 and the result is true; if they are still
        // alive, res reaches 21 and the result is false.
        while (modGlobal.IsAliveThreads() && ++res <= 20) {
            YBMLog.d("checkAvailableThread run()", "test while print : Wait for end of thread on Activity_Lecture");
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        return res <= 20;
    }

    private void startDownloadThread() {
        // Without a network, a finishing alert is shown right away on the calling main thread.
        if (modGlobal.isAvailableNetwork(this)) {
            // The outer thread does the blocking wait off the main thread; the inner thread,
            // stored in Variable.downloadThread, does the actual fetch.
            new Thread(new Runnable() {
                @Override
                public void run() {
            boolean bResult = checkAvailableThread();
            if (bResult) {
                Variable.downloadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            hShowProgressDialog.sendEmptyMessage(0);

                            String strCurrentDate = "";
                            Date currentDate = null;

                            modHTTP http = new modHTTP(Activity_Lecture.this);
                            // The server time string must match "yyyy-MM-dd HH:mm:ss"; a parse
                            // failure falls into the catch and shows a finishing alert.
                            strCurrentDate = http.getYBMServerTime();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                            currentDate = formatter.parse(strCurrentDate);
                            currentTime = currentDate.getTime();

                            if (currentTime != 0) {
                                Message msg = new Message();
                                msg.arg1 = START_DISPLAY;
                                hInitDisplayLecture.sendMessage(msg);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
                        } finally {
                            // Runs on success or failure, so the non-cancelable progress dialog is
                            // always closed, after a 200 ms delay.
                            hCloseProgressDialog.sendEmptyMessageDelayed(0, 200);
                        }
                    }
                });
                Variable.downloadThread.start();
            } else {
                requestShowAlertDialogHandler("이전 작업이 완료되지 않았습니다. 프로그램을 재시작해주세요.", true);
            }
                }
            }).start();
        } else {
            showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
        }
    }

    private void showScheduleSetLink(int index) {
        // The link screen opens only when checkAvailableMemory reports more than 50; otherwise a
        // non-finishing alert is shown.
        if (modGlobal.checkAvailableMemory(this) > 50L) {
            Intent intent = new Intent(Activity_Lecture.this, Activity_Lecture_ScheduleLink.class);
            intent.putExtra("intent_data_lecture_index", index);
            startActivityForResult(intent, Variable.REQUEST_RESULT);
        } else {
            requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
        }
    }

    private void showProgressDialog() {
        // A new dialog replaces the field each time; being non-cancelable, it closes only through
        // hCloseProgressDialog.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("데이터 다운로드 중입니다.");
        // The feature must be requested before show().
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }


    private void requestShowAlertDialogHandler(String message, boolean isFinish) {
        Message msg = new Message();
        msg.obj = message;
        // The finish flag travels as arg1 (1 or 0), since a Message can only carry the text in
        // obj.
        if (isFinish) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
        }
        hShowAlertDialog.sendMessage(msg);
    }

    private void showAlertDialog(String message, boolean isFinish) {
        try {
            // The dialog is stored in alertDialog so closeAlertDialog dismisses the most recent
            // one; any error while building or showing it is logged and swallowed.
            alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
            alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            alertDialog.setMessage(message);
            // Both variants are non-cancelable, so the user must press the button; only the
            // finishing variant also closes the activity.
            if (isFinish) {
                alertDialog.setCancelable(false);
                alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeAlertDialog();
                        finish();
                    }
                });
            } else {
                alertDialog.setCancelable(false);
                alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closeAlertDialog();
                    }
                });
            }
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            YBMLog.e("alertDev", e.toString());
        }
    }

    private void showFaceLearningAlert(String message) {
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(message);
        alertDialog.setCancelable(false);
        // The first button opens the store page and then closes the dialog; the second button only
        // closes it.
        alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                moveSetupMarket();
                closeAlertDialog();
            }
        });
        alertDialog.setButton2("취소", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeAlertDialog();
            }
        });
        alertDialog.show();
    }
    private void closeAlertDialog() {
        // Checks for null and isShowing, so calling it with no dialog, or after the dialog was
        // dismissed, does nothing.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

    private void moveSetupMarket() {
        // Opens the store's detail page for the package given in the market URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.YBMSisa.facelearning"));
        startActivity(intent);
    }

    public boolean isPackageExisted(String targetPackage) {
        // Scans installed applications for an exact package-name match and returns false when none
        // is found.
        List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

}
