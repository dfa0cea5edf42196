/*
 * Runs the app's login screen, from first launch through to opening Activity_Main_Menu. onCreate
 * prepares global state, push registration, storage folders, fonts and the form, then hands
 * control to SDChecker. SDChecker's callbacks call normalStart, which picks one of three paths:
 * SSO or direct login, face-learning login, or the stored or auto login. Login work runs on a
 * worker thread that reports back through Handlers. On success hShowMainMenu runs initData in an
 * AsyncTask, copies credentials into VariableData and starts the main menu for a result, which
 * onActivityResult turns into logout handling or finish.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.ixlefen.aquasdk.AquaGlobal;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.AES256Cipher;
import com.calvaria.sisa.com.util.RecycleBaseActivity;
import com.calvaria.sisa.com.util.SDChecker;
import com.calvaria.sisa.com.util.SocketFaceLearing;
import com.calvaria.sisa.com.util.WebUtil;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modDB;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.util.modHTTP;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Activity_Login extends RecycleBaseActivity implements SDChecker.SDVersionCheck
{
	/**
	 * Keys for two preference files. PREF_CHECK_FIRST_START names the file that holds
	 * PREF_FIRST_START, and PREF_CHECK_LOGIN_INFO names the file that holds every other key below.
	 * initControl, saveLoginData and saveDirectLoginData must all use these same names, or saved
	 * checkbox states and credentials are not found.
	 */
	public static final String PREF_CHECK_FIRST_START = "pref_first_start";
	public static final String PREF_CHECK_LOGIN_INFO = "pref_login_info";
	public static final String PREF_FIRST_START = "pref_first_start_data";
	public static final String PREF_CHECK_CORP_CODE = "pref_check_corp_code";
	public static final String PREF_CHECK_ID = "pref_check_id";
	public static final String PREF_CHECK_PW = "pref_check_pw";
	public static final String PREF_AUTO_LOGIN = "pref_auto_login_data";
	public static final String PREF_CORP_CODE_DATA = "pref_corp_code_data";
	public static final String PREF_ID_DATA = "pref_id_data";
	public static final String PREF_PW_DATA = "pref_pw_data";
	public static final String PREF_PW_ENCRIPT = "pref_enc_pw_data";

	/**
	 * Passed as the "sender" extra of the registration intent that initApp sends when no push
	 * token is known yet.
	 */
	final String CDM_NUM = "YOUR_GCM_SENDER_ID";

	ProgressDialog loginDialog;
	AlertDialog alertDialog;

	Context mContext;

	/**
	 * A non-blank menuCodeStr marks a launch that already has a session. initVariable keeps the
	 * existing info objects, initControl fills the form from Variable.userInfo and turns
	 * auto-login off, startLoginProc takes the direct path, and startMainMenuActivity forwards
	 * both codes.
	 */
	String menuCodeStr, subMenuCodeStr;
	/**
	 * Working copy of the credentials. initControl loads it from preferences, checkLoginData
	 * overwrites it from the fields, and startFaceLearningProc overwrites it from intent extras.
	 * loginSetData publishes it after login.
	 */
	String strCorpCode, strId, strPw;
	private SharedPreferences pref;
	SharedPreferences prefFirstStart, prefLoginData;

	EditText editCorpCode, editId, editPw, editFocus;
	CheckBox checkCorpCode, checkId, checkPw, checkAutoLogin;

	InputMethodManager mIMM;
	ImageButton btnLogin;

	/**
	 * True only inside the 2000 ms window after a first back press; see onBackPressed.
	 */
	boolean bFinishActivity;

	/**
	 * Created with the activity on the main thread, so the flag reset runs on the UI thread.
	 */
	private Handler hInitFinishActivityFlag = new Handler() {
		public void handleMessage(android.os.Message msg) {
			bFinishActivity = false;
		}
	};

	public final String NOMARLLOGIN = "0";
	public final String RELOGIN = "1";
	/**
	 * Auto-login preference as loaded, and possibly cleared, by initControl. startLoginProc reads
	 * it to choose between automatic login and webRtcAler.
	 */
	boolean bCheckAutoLogin=false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.layout_activity_login);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// mContext must be set before initApp, because createExplicitFromImplicitIntent and
		// getVersion use it. initVariable must set prefLoginData before initControl reads it.
		// initControl must create the views before SDChecker's callbacks reach normalStart, which
		// uses them. Either catch shows an alert that closes the activity when confirmed.
		try {
			mContext = getApplicationContext();
			initApp();
			initVariable();
			initControl();
			// Login starts only from SDChecker's callbacks further down:
			// sdCheckNormalStartListener, or the negative button of a notice dialog.
			new SDChecker(mContext, this).start("0000", "0015");
		} catch (OutOfMemoryError errors) {
			requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
		}

	}
	// normalStart로 처리를 하게...
	private void normalStart() {
		// A missing extras bundle or a missing SSO_LOGIN extra throws here, and the catch sends
		// control to startLoginProc. A "FACELEARNING" value skips the SSO test through
		// short-circuit evaluation. An empty SSO_LOGIN with no face-learning flag starts nothing.
		Intent intent = getIntent();
		try {
			String faceLearning = intent.getExtras().getString("faceLearning");
			if(!"FACELEARNING".equals(faceLearning) && intent.getExtras().getString("SSO_LOGIN").length() > 0){
				startSsoLoginProc(intent);
			}
			if("FACELEARNING".equals(faceLearning)){
				startFaceLearningProc(intent);
			}
		} catch(Exception e) {
			startLoginProc();
		}
	}

	/**
	 * Acts only when both App.pushConIndex and App.pushFreeYN are non-empty. The login button sets
	 * them to "" to stop this from firing. Memory must report above 50 through modGlobal, or an
	 * alert is shown that leaves the activity open.
	 */
	private void webRtcAler() {
		if (!TextUtils.isEmpty(App.pushConIndex) && !TextUtils.isEmpty(App.pushFreeYN)) {
			if(modGlobal.checkAvailableMemory(this) > 50){
				Intent i = new Intent(Intent.ACTION_MAIN);
				i.addCategory(Intent.CATEGORY_DEFAULT);
				i.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

				// This replaces the ACTION_MAIN set above, so the activity is resolved by
				// ACTION_VIEW plus the custom-scheme data URI. The push fields held on App travel
				// as extras.
				i.setAction(Intent.ACTION_VIEW);
				i.setData(Uri.parse("web_rtc://b2b_dialog"));
				i.putExtra("msg", App.msg);
				i.putExtra("conIndex", App.pushConIndex);
				i.putExtra("freeYN", App.pushFreeYN);
				i.putExtra("url", App.url);
				i.putExtra("teacher", App.teacher);
				i.putExtra("stuYN", App.stuYN);
				i.putExtra("callbackMyPage", App.callbackMyPage);
				i.putExtra("pushIndex", App.pushIndex);
				Activity_Login.this.startActivity(i);
			}
			else {
				showAlertDialog("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
			}
		}
	}

	/**
	 * Closes the shared modDB instance before the activity is torn down.
	 */
	@Override
	public void onDestroy() {
		modDB.GetInstance(this).Close();
		super.onDestroy();
	}
	
	/**
	 * checkNetwork starts the direct login only on Wi-Fi. On mobile data it shows a confirm dialog
	 * whose OK button calls startDirectLoginThread. With no network it shows an alert that closes
	 * the activity.
	 */
	private void startSsoLoginProc(Intent intent) {
		if (checkNetwork(true, false) == true) {
			startDirectLoginThread();
		}
	}

	/**
	 * Uses the cp, id and pw extras in place of stored values. Writing them into the fields
	 * matters, because checkLoginData reads the fields back on the worker thread. No mobile-data
	 * prompt is shown on this path; only isAvailableNetwork is checked.
	 */
	private void startFaceLearningProc(Intent intent) {
		editCorpCode.setText(strCorpCode = intent.getExtras().getString("cp"));
		editId.setText(strId = intent.getExtras().getString("id"));
		editPw.setText(strPw = intent.getExtras().getString("pw"));
		startLoginThread();
	}

	private void startLoginProc() {
		// Once Variable.isLoginUser is set, the path is chosen. A menu code means direct login.
		// Auto-login needs all three saved values non-blank after trimming and then goes through
		// checkNetwork(false, false). With auto-login off, webRtcAler is tried. Auto-login on with
		// a blank value does nothing.
		Variable.isLoginUser = true;

		if (this.menuCodeStr != null && !this.menuCodeStr.trim().equals("")) {
			if (checkNetwork(true, false) == true) {
				startDirectLoginThread();
			}
		} else {
			if (bCheckAutoLogin) {
				if (strCorpCode != null && !strCorpCode.trim().equals("")) {
					if (strId != null && !strId.trim().equals("")) {
						if (strPw != null && !strPw.trim().equals("")) {
							if (checkNetwork(false, false) == true) {
								startLoginThread();
							}
						}
					}
				}
			}else{
				webRtcAler();
			}
		}
	}

	/**
	 * Publishes the credentials used for this login. In B2B mode login_ID is the corp code joined
	 * to the id: corp "AB" with id "kim" gives "ABkim". b2c_login_ID always keeps the bare id.
	 */
	private void loginSetData() {
		VariableData.isLogin = true;
		VariableData.login_Corp = strCorpCode;
		if(VariableData.B2B_user_mode)
		{
			VariableData.login_ID = strCorpCode+strId;
		}
		else
		{
			VariableData.login_ID = strId;
		}
		VariableData.b2c_login_ID = strId;

		VariableData.login_PW = strPw;
	}


	/**
	 * A first press shows a toast, sets bFinishActivity and schedules its reset 2000 ms later. A
	 * second press inside that window clears the pending push fields, sets RESULT_OK and finishes.
	 */
	@Override
	public void onBackPressed() {
		if (bFinishActivity) {
			App.pushFreeYN = null;
			App.pushConIndex = null;
			setResult(Variable.RESULT_OK);
			finish();
		} else {
			Toast.makeText(this, "뒤로가기를 한번 더 누르면 앱이 종료됩니다.", Toast.LENGTH_LONG).show();
			bFinishActivity = true;
			hInitFinishActivityFlag.sendEmptyMessageDelayed(0, 2000);
		}

	}
	

	/**
	 * Same as saveLoginData, except that the corp code and id come from the given USER_INFO
	 * instead of the edit fields. This is because the direct path never reads them from the form.
	 * The password still comes from editPw.
	 */
	private void saveDirectLoginData(Struct.USER_INFO userInfo) {
		prefLoginData = getSharedPreferences(PREF_CHECK_LOGIN_INFO, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefLoginData.edit();
		editor.putBoolean(PREF_CHECK_CORP_CODE, checkCorpCode.isChecked());
		editor.putBoolean(PREF_CHECK_ID, checkId.isChecked());
		editor.putBoolean(PREF_CHECK_PW, checkPw.isChecked());
		editor.putBoolean(PREF_AUTO_LOGIN, checkAutoLogin.isChecked());
		if (checkCorpCode.isChecked()) {
			editor.putString(PREF_CORP_CODE_DATA, userInfo.CP);
		} else {
			editor.putString(PREF_CORP_CODE_DATA, "");
		}
		if (checkId.isChecked()) {
			editor.putString(PREF_ID_DATA, userInfo.ID);
		} else {
			editor.putString(PREF_ID_DATA, "");
		}
		if (checkPw.isChecked()) {
			try {
				File mKeyFile = new File(this.getFilesDir().getAbsolutePath() + File.separator + "Key.dat");
				File mIVFile = new File(this.getFilesDir().getAbsolutePath() + File.separator + "IV.dat");

				// The key and IV bytes come from Key.dat and IV.dat in internal storage.
				// PREF_PW_ENCRIPT becomes true only after an encode succeeds. An exception leaves
				// both the stored password and the flag as they were.
				editor.putString(PREF_PW_DATA, AES256Cipher.AES_Encode(editPw.getText().toString(),  getFileBytes(mKeyFile),  getFileBytes(mIVFile)).trim());
				editor.putBoolean(PREF_PW_ENCRIPT, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			editor.putString(PREF_PW_DATA, "");
		}
		// commit writes synchronously. Here it runs on the direct-login worker thread.
		editor.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Only results of the main menu started with REQUEST_RESULT are handled. RESULT_LOGOUT
		// reopens the form. Every other result code finishes this activity too.
		if (requestCode == Variable.REQUEST_RESULT)
		{
			switch(resultCode)
			{
				case Variable.RESULT_LOGOUT:
				{
					// Unless auto-login was on, fields whose "remember" box is unchecked are
					// blanked. Auto-login is then switched off and persisted, so the next launch
					// does not log in again by itself.
					enableLoginBtn(true);
					if (!checkAutoLogin.isChecked())
					{
						if (!checkCorpCode.isChecked())
							editCorpCode.setText("");
						if (!checkId.isChecked())
							editId.setText("");
						if (!checkPw.isChecked())
							editPw.setText("");
					}
					checkAutoLogin.setChecked(false);
					saveLoginData();
				}
				break;
				default:
					finish();
					break;
			}
		}
	}

	/**
	 * Fetches the Firebase instance ID asynchronously. On success it stores the token under
	 * "tokenpush" when it changed. On failure it falls back to the last stored token. Either way
	 * it sets VariableData.CLIENT_PUSH_DEVICEID inside the listener, which runs later than this
	 * method returns.
	 */
	private void getToken()
	{
		final SharedPreferences pref = getSharedPreferences("push", MODE_PRIVATE);
		final SharedPreferences.Editor editor = pref.edit();
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public void onComplete(@NonNull Task<InstanceIdResult> task) {
						if (!task.isSuccessful()) {
							VariableData.CLIENT_PUSH_DEVICEID = pref.getString("tokenpush", "");
							return;
						}

						String newToken = task.getResult().getToken();

						String previousToken = pref.getString("tokenpush", "");
						if (!newToken.equals(previousToken)) {
							editor.putString("tokenpush", newToken);
							editor.commit();
						}
						VariableData.CLIENT_PUSH_DEVICEID = newToken;
					}
				});
	}

	private void initApp() throws Exception {

		try {
			// The application object must be an AquaGlobal. A failed cast or failed initialize is
			// printed and ignored.
			AquaGlobal global = (AquaGlobal) getApplication();
			global.initalize();
		} catch (Exception e) {
			e.printStackTrace();
		}
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		prefFirstStart = getSharedPreferences(PREF_CHECK_FIRST_START, MODE_PRIVATE);
		// Clears the first-start flag the first time the app runs. Later runs find false and skip
		// the write.
		if (prefFirstStart.getBoolean(PREF_FIRST_START, true)) {

			SharedPreferences.Editor editor = prefFirstStart.edit();
			editor.putBoolean(PREF_FIRST_START, false);
			editor.commit();
		}

		getToken();

		// Runs before getToken's listener can fire, so this sees the device ID held from before
		// the call. When it is empty, a registration intent carrying a PendingIntent and the
		// sender value goes to the first service that matches.
		if(VariableData.CLIENT_PUSH_DEVICEID.equals(""))
		{
			Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
			PendingIntent pending = PendingIntent.getBroadcast(this, 0, new Intent(), 0);
			intent.putExtra("app", pending);
			intent.putExtra("sender", CDM_NUM);
			Intent explicitIntent = createExplicitFromImplicitIntent(mContext, intent);
			if (explicitIntent != null) {
				startService(explicitIntent);
			}
		}

		// Must run before the font step below, because fontSet copies into the font folder this
		// creates.
		initDirectory();

		String targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ybm/font/";

		try {
			// A font is loaded only when modGlobal.fontSet returns true. On an exception it is set
			// to null, and initControl then keeps the default typeface.
			if(modGlobal.fontSet(this, targetFolder, "RixGoM", 3))
				Variable.fontEng = Typeface.createFromFile(targetFolder + "RixGoM.ttf");
		}
		catch(Exception e){
			e.printStackTrace();
			Variable.fontEng = null;
		}

		try {
			if(modGlobal.fontSet(this, targetFolder, "NanumBarunGothic", 1))
				Variable.fontKor = Typeface.createFromFile(targetFolder + "NanumBarunGothic.ttf");
		}
		catch(Exception e){
			e.printStackTrace();
			Variable.fontKor = null;
		}

		modGlobal.createNoMediaFile(this);
	}

	/**
	 * Turns an implicit service intent into an explicit one by choosing the first service the
	 * PackageManager resolves. Extras are kept by copying the original. With no matching service
	 * it returns null, and initApp then skips startService.
	 */
	public static Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
		// Retrieve all services that can match the given intent
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);

		// No matching service
		if (resolveInfo == null || resolveInfo.isEmpty()) {
			return null;
		}

		// Get component info and create ComponentName
		ResolveInfo serviceInfo = resolveInfo.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);

		// Create a new intent. Use the old one for extras and such reuse
		Intent explicitIntent = new Intent(implicitIntent);

		// Set the component to be explicit
		explicitIntent.setComponent(component);

		return explicitIntent;
	}

	/**
	 * Creates the ybm tree one level at a time, parents first. File.mkdir does not create missing
	 * parents, so the order of these blocks matters.
	 */
	private void initDirectory() {
		// main directory
		String targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
		File mainDir = new File(targetFolder + "/ybm/");
		if (!mainDir.exists()) {
			mainDir.mkdir();
		}

		// font directory
		File fontDir = new File(targetFolder + "/ybm/font/");
		if (!fontDir.exists()) {
			fontDir.mkdir();
		}

		// ybm_b2b directory
		File ybmDir = new File(targetFolder + "/ybm/ybm_b2b/");
		if (!ybmDir.exists()) {
			ybmDir.mkdir();
		}

		// ybm_b2b/vod directory
		File vodDir = new File(targetFolder + "/ybm/ybm_b2b/vod/");
		if (!vodDir.exists()) {
			vodDir.mkdir();
		}
	}

	private void initVariable() {
		mIMM = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Reads the session-bound intent extras into menuCodeStr and subMenuCodeStr. These drive
		// initControl and startLoginProc.
		mIMM.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);

		prefLoginData = getSharedPreferences(PREF_CHECK_LOGIN_INFO, MODE_PRIVATE);
		menuCodeStr = getIntent().getStringExtra("intent_data_menu_code");
		subMenuCodeStr = getIntent().getStringExtra("intent_data_sub_menu_code");

		// With a menu code present, the existing login, config and user objects are kept, and only
		// null ones are created. Without one, all three are replaced, so no earlier session data
		// survives.
		if (menuCodeStr != null && !menuCodeStr.trim().equals("")) {
			if (Variable.loginInfo == null) {
				Variable.loginInfo = new Struct.LOGIN_INFO();
			}
			if (Variable.configInfo == null) {
				Variable.configInfo = new Struct.CONFIG_INFO();
			}
			if (Variable.userInfo == null) {
				Variable.userInfo = new Struct.USER_INFO();
			}
		} else {
			Variable.loginInfo = new Struct.LOGIN_INFO();
			Variable.configInfo = new Struct.CONFIG_INFO();
			Variable.userInfo = new Struct.USER_INFO();
		}

		// Lecture info, the guide, Q&A, free-zone and downloaded-VOD lists, Manager_DB and the
		// VariableData collections are always recreated. initclear and initData later assume these
		// collections are non-null.
		Variable.lectureInfo = new Struct.LECTURE_INFO();

		Variable.guideInfo = new ArrayList<>();
		Variable.qnaInfo = new ArrayList<>();
		Variable.freezoneInfo = new ArrayList<>();

		Variable.downloadedVodInfo = new ArrayList<>();

		Variable.managerDB = new Manager_DB(this);

		VariableData.isExecute = true;
		VariableData.conIdx_map = new HashMap<>();

		VariableData.course_list = new ArrayList<>();
		VariableData.course_current_list = new ArrayList<>();
		VariableData.eval_list = new ArrayList<>();
		VariableData.textbook_list = new ArrayList<>();
		VariableData.record_list = new ArrayList<>();
		VariableData.record_file_list = new ArrayList<>();
		VariableData.profile_list = new ArrayList<>();
		
		VariableData.notic_img = new VariableData.Notice_MainImg_info();
		VariableData.notice_list = new ArrayList<>();
	}

	/**
	 * Deletes every file in the VOD folder whose name does not contain ".db". For example, "a.mp4"
	 * is deleted, while "list.db" and "x.db.tmp" are both kept, since indexOf finds ".db" anywhere
	 * in the name.
	 */
	private void initVodFolder() {
		String targetFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ybm/ybm_b2b/vod/";
		File targetDirectory = new File(targetFolder);

		if(targetDirectory.isDirectory() == true) {
			String[] arrFileNames = targetDirectory.list();

			if(arrFileNames != null) {
				for(int nIndex = 0; nIndex < arrFileNames.length; nIndex++) {
					File targetFile = new File(targetFolder + arrFileNames[nIndex]);

					if(targetFile.exists() == true && targetFile.getName().indexOf(".db") == -1) {
						targetFile.delete();
					}
				}
			}
		}
	}

	private void initControl() {
		// Restores the remember flags and values from the login-info preferences. It runs after
		// initVariable has opened prefLoginData.
		boolean saveCheckCorpCode = prefLoginData.getBoolean(PREF_CHECK_CORP_CODE, false);
		strCorpCode = prefLoginData.getString(PREF_CORP_CODE_DATA, "");
		boolean saveCheckId = prefLoginData.getBoolean(PREF_CHECK_ID, false);
		strId = prefLoginData.getString(PREF_ID_DATA, "");
		boolean saveCheckPw = prefLoginData.getBoolean(PREF_CHECK_PW, false);
		boolean encPw = prefLoginData.getBoolean(PREF_PW_ENCRIPT, false);

		try {
			File mKeyFile = new File(this.getFilesDir().getAbsolutePath() + File.separator + "Key.dat");
			File mIVFile = new File(this.getFilesDir().getAbsolutePath() + File.separator + "IV.dat");
			// Decodes the stored password with the same Key.dat/IV.dat pair used by the save
			// methods. Any failure is printed, and strPw keeps its previous value.
			strPw = AES256Cipher.AES_Decode(prefLoginData.getString(PREF_PW_DATA, ""), getFileBytes(mKeyFile), getFileBytes(mIVFile)).trim();
		} catch (Exception e) {
			e.printStackTrace();
		}

		bCheckAutoLogin = prefLoginData.getBoolean(PREF_AUTO_LOGIN, false);
		// A session launch takes corp code and id from the current Variable.userInfo, blanks the
		// password, and turns off both auto-login and password remembering.
		if (menuCodeStr != null && !menuCodeStr.trim().equals("")) {
			strCorpCode = Variable.userInfo.CP;
			strId = Variable.userInfo.ID;
			strPw = "";
			bCheckAutoLogin = false;
			saveCheckPw = false;
		}
		// 암호화되지 않은 비밀번호는 사용하지 않음
		if (!encPw) {
			strPw = "";
			bCheckAutoLogin = false;
		}

		// The VOD and recording play styles are read from the same preference file, defaulting to
		// 0.
		Variable.VOD_PLAY_STYLE = (int)prefLoginData.getInt("pref_vod_play_sytlel", 0);
		Variable.REC_PLAY_STYLE = (int)prefLoginData.getInt("pref_rec_play_sytlel", 0);

		RelativeLayout layoutLogin = (RelativeLayout) findViewById(R.id.layoutLogin);
		// A tap on the background hides the keyboard; setEditKeyboard moves focus to editFocus
		// first.
		layoutLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setEditKeyboard(false);
			}
		});

		editFocus = (EditText) findViewById(R.id.editLogin_Focus);

		editCorpCode = (EditText) findViewById(R.id.editLogin_CorpCode);
		editCorpCode.setText(strCorpCode);
		editCorpCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				editCorpCode.setSelection(editCorpCode.length());
				setEditKeyboard(true);
			}
		});
		editId = (EditText) findViewById(R.id.editLogin_ID);
		editId.setText(strId);
		editId.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					editId.setSelection(editId.length());
					setEditKeyboard(true);

				}

			}
		});
		editPw = (EditText) findViewById(R.id.editLogin_PW);
        editPw.setText(strPw);
		editPw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					editPw.setSelection(editPw.length());
					setEditKeyboard(true);
				}
			}
		});

		// corp code, id, pw 영문 폰트 적용
		if(Variable.fontEng != null) {
			editCorpCode.setTypeface(Variable.fontEng);
			editId.setTypeface(Variable.fontEng);
			editPw.setTypeface(Variable.fontEng);
		}

		checkCorpCode = (CheckBox) findViewById(R.id.checkLogin_CorpCode);
		checkCorpCode.setChecked(saveCheckCorpCode);

		checkId = (CheckBox) findViewById(R.id.checkLogin_ID);
		checkId.setChecked(saveCheckId);
		checkPw = (CheckBox) findViewById(R.id.checkLogin_PW);
		checkPw.setChecked(saveCheckPw);

		checkAutoLogin = (CheckBox) findViewById(R.id.checkLogin_AutoLogin);
		// The box is restored before its listener is attached, so loading a saved true value does
		// not force the other three boxes on.
		checkAutoLogin.setChecked(bCheckAutoLogin);

		// Checking auto-login forces corp code, id and password remembering on, since auto-login
		// needs all three. Unchecking it leaves them unchanged.
		checkAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					checkId.setChecked(true);
					checkCorpCode.setChecked(true);
					checkPw.setChecked(true);
				}
			}
		});

		btnLogin = (ImageButton) findViewById(R.id.btnLogin_Login);
		btnLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (checkNetwork(false, false) == true) {
					// Empty strings make webRtcAler's non-empty check fail, so a pending push is
					// not carried into a manual login (nor, with url, into the main menu's routing).
					App.pushFreeYN = "";
					App.pushConIndex = "";
					App.msg = "";
					App.url = "";
					startLoginThread();
				}
			}
		});

		// The default result, reported if the activity finishes without setting another.
		setResult(Variable.RESULT_OK);
	}

	/**
	 * Showing targets editCorpCode for whichever field was tapped. Hiding first moves focus to
	 * editFocus so no input field keeps it, then closes the keyboard through editCorpCode's window
	 * token.
	 */
	private void setEditKeyboard(boolean isShow) {
		if (isShow) {
			mIMM.showSoftInput(editCorpCode, 0);
		} else {
			editFocus.requestFocus();
			mIMM.hideSoftInputFromWindow(editCorpCode.getWindowToken(), 0);
		}
	}

	private void enableLoginBtn(boolean isEnable) {
		btnLogin.setEnabled(isEnable);
	}

	/**
	 * The button is disabled before anything else, so repeated taps cannot start parallel logins.
	 * The alerts and closeLoginDialog re-enable it. All UI work from the worker goes through
	 * Handlers created on the main thread.
	 */
	private void startLoginThread() {
		// protect the ui
		enableLoginBtn(false);

		if (modGlobal.isAvailableNetwork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// An empty field fails here with a plain alert, and the progress dialog is
						// never shown.
						if (checkLoginData()) {
							hShowLoginDialog.sendEmptyMessageDelayed(0, 0);

							// Waits for other app threads to end, checking up to 21 times with 500
							// ms sleeps. If the threads are gone at the first check, nCount stays
							// 0, because the increment is short-circuited. If they stay alive, the
							// 21st check makes nCount 21 after about 10 s, and the failure branch
							// runs.
							int nCount = 0;
							while (true) {
								if (modGlobal.IsAliveThreads() == false || ++nCount > 20) break;

								YBMLog.d("ActivityLogin loginThread run()", "test while print : Wait for end of thread on Activity_Login");
								Thread.sleep(500);
							}

							if (nCount <= 20) {
								String result = requestLogin(false);
								// requestLogin returns "" on success; any other text is the
								// server's message and is shown as is. After a successful login,
								// the downloaded-VOD list is rebuilt and pruned, the form state
								// saved and the socket server address fetched, before the main
								// menu is scheduled 100 ms later.
								if (result.equals("")) {
									if (modGlobal.initDownloadedVOD(Activity_Login.this) == true) {
										deleteExpiredVOD();
										saveLoginData();
										if(setServerInfo())
											hShowMainMenu.sendEmptyMessageDelayed(0, 100);
										else {
											hCloseLoginDialog.sendEmptyMessageDelayed(0, 0);
											requestShowAlertDialogHandler("로그인 처리하는 중 에러가 발생하였습니다.", false);
										}
									} else {
										hCloseLoginDialog.sendEmptyMessageDelayed(0, 0);
										requestShowAlertDialogHandler("목록구성에 실패하였습니다.", false);
									}
								} else {
									hCloseLoginDialog.sendEmptyMessageDelayed(0, 0);
									requestShowAlertDialogHandler(result, false);
								}
							} else {
								hCloseLoginDialog.sendEmptyMessageDelayed(0, 0);
								requestShowAlertDialogHandler("이전 작업이 완료되지 않았습니다. 프로그램을 재시작해주세요.", false);
							}
						} else {
							requestShowAlertDialogHandler("로그인 실패. 다시 로그인 하여 주십시오.", false);
						}
					} catch (Exception e) {
						hCloseLoginDialog.sendEmptyMessageDelayed(0, 0);
						YBMLog.e("LoginActivity initControl Thread Run", "Error : " + e.getMessage());
						requestShowAlertDialogHandler("로그인 처리하는 중 에러가 발생하였습니다.\n" + e.getMessage(), true);
					}
				}
			}).start();
		} else {
			showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", false);
		}
	}

	/**
	 * Follows the same flow as startLoginThread for a user who is already known. It skips
	 * checkLoginData and requestLogin, and saves state from Variable.userInfo through
	 * saveDirectLoginData.
	 */
	private void startDirectLoginThread() {
		// protect the ui
		enableLoginBtn(false);

		if (modGlobal.isAvailableNetwork(this)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						hShowLoginDialog.sendEmptyMessageDelayed(0, 0);

						int nCount = 0;
						while (true) {
							if (modGlobal.IsAliveThreads() == false || ++nCount > 20) break;

							YBMLog.d("ActivityLogin loginThread run()", "test while print : Wait for end of thread on Activity_Login");
							Thread.sleep(500);
						}

						if (nCount <= 20) {
							if (modGlobal.initDownloadedVOD(Activity_Login.this) == true) {
								deleteExpiredVOD();
								saveDirectLoginData(Variable.userInfo);
								if(setServerInfo())
									hShowMainMenu.sendEmptyMessageDelayed(0, 100);
								else {
									hCloseLoginDialog.sendEmptyMessageDelayed(0, 0);
									requestShowAlertDialogHandler("로그인 처리하는 중 에러가 발생하였습니다.", false);
								}
							} else {
								hCloseLoginDialog.sendEmptyMessageDelayed(0, 0);
								requestShowAlertDialogHandler("목록구성에 실패하였습니다.", false);
							}
						} else {
							hCloseLoginDialog.sendEmptyMessageDelayed(0, 0);
							requestShowAlertDialogHandler("이전 작업이 완료되지 않았습니다. 프로그램을 재시작해주세요.", false);
						}
					} catch (Exception e) {
						hCloseLoginDialog.sendEmptyMessageDelayed(0, 0);
						YBMLog.e("LoginActivity initControl Thread Run", "Error : " + e.getMessage());
						requestShowAlertDialogHandler("로그인 처리하는 중 에러가 발생하였습니다.\n" + e.getMessage(), true);
					}
				}
			}).start();
		} else {
			showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", false);
		}
	}

	private boolean checkLoginData() {

		// Copies the fields into strCorpCode, strId and strPw as a side effect. Only exactly-empty
		// values fail; a single space passes, since nothing is trimmed here.
		String corpCodeStr = strCorpCode = editCorpCode.getText().toString();
		String idStr = strId = editId.getText().toString();
		String pwStr = strPw = editPw.getText().toString();

		if (corpCodeStr.equals("") || idStr.equals("") || pwStr.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * With isDirectCall false, it copies the fields into Variable.loginInfo and returns whatever
	 * getHTTP_Login returns, with "" treated as success by the caller. With true, no request is
	 * made and "" is returned. bGuest records which case ran. Exceptions are printed and rethrown
	 * to the login thread.
	 */
	private String requestLogin(boolean isDirectCall) throws Exception {
		try {
			String alertMessage = "";

			modHTTP http = new modHTTP(this);

			if (!isDirectCall) {
				Variable.loginInfo.USER_CP = editCorpCode.getText().toString();
				Variable.loginInfo.ID = editId.getText().toString();
				Variable.loginInfo.PW = editPw.getText().toString();
				Variable.loginInfo.USER_EDIT_CP = Variable.loginInfo.USER_CP;
				alertMessage = http.getHTTP_Login(Variable.loginInfo, Variable.configInfo, Variable.userInfo);
			}
			Variable.userInfo.bGuest = isDirectCall;
			return alertMessage;
		}
		catch (Exception e) {
			String error_messege = "로그인 실패 [ Message : " + e.getMessage() + " ]";
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Removes each downloaded VOD whose lecture period has ended, deleting its file if present.
	 * The i-- after a removal keeps the next element, which shifts into slot i, from being
	 * skipped. For example, with [A expired, B], A is removed at 0, i becomes -1, and the loop
	 * checks B at 0.
	 */
	private void deleteExpiredVOD() {
		if (Variable.downloadedVodInfo != null) {
			if (Variable.downloadedVodInfo.size() > 0) {
				for (int i = 0; i < Variable.downloadedVodInfo.size(); i++) {
					if (checkExpiredVOD(Variable.downloadedVodInfo.get(i).LEC_IDX)) {
						File file = new File(Variable.downloadedVodInfo.get(i).PATH_FILE);
						if (file.exists()) {
							file.delete();
						}
						Variable.downloadedVodInfo.remove(i);
						i--;
					}
				}
			}
		}
	}

	/**
	 * Looks up the lecture first in lectures and then in lecturesReview, and judges its T1 period.
	 * A lecture in neither list, or a null lectures list, counts as not expired, so its file
	 * stays.
	 */
	private boolean checkExpiredVOD(String lecIDX) {
		if (Variable.lectureInfo.lectures != null) {
			String T1;
			int nIndex = findLEX_IDX(Variable.lectureInfo.lectures, lecIDX);
			if (nIndex != -1) {
				T1 = Variable.lectureInfo.lectures.get(nIndex).T1;
				return checkExpiredDate(T1);
			} else {
				nIndex = findLEX_IDX(Variable.lectureInfo.lecturesReview, lecIDX);
				if (nIndex != -1) {
					T1 = Variable.lectureInfo.lecturesReview.get(nIndex).T1;
					return checkExpiredDate(T1);
				}
			}
		}
		return false;
	}

	/**
	 * Returns the index of the first entry whose LEC_IDX matches, or -1 for no match or a null
	 * list.
	 */
	private int findLEX_IDX(ArrayList<Struct.LECTURE_DATA> lectureDataList, String LEC_IDX) {
		if (lectureDataList != null) {
			for (int i = 0; i < lectureDataList.size(); i++) {
				if (lectureDataList.get(i).LEC_IDX.equals(LEC_IDX)) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * T1 must be "start~end" after spaces are removed. Dots and dashes are stripped, so each side
	 * parses as an int. Today is the first 8 digits of the server date, with dashes removed. For
	 * example, start 11 and end 20 with today 15 is not expired, while today 21 is. A missing
	 * server date or a missing "~" counts as expired. A non-numeric side throws
	 * NumberFormatException up to the login thread.
	 */
	private boolean checkExpiredDate(String strDate) {

		String[] strDateArr = strDate.trim().replace(" ", "").split("~");
		if (strDateArr != null && strDateArr.length == 2) {
			int startDay = Integer.parseInt(strDateArr[0].replace(".", "").replace("-", ""));
			int endDay = Integer.parseInt(strDateArr[1].replace(".", "").replace("-", ""));

			// Makes a server date request on every call, so each downloaded VOD checked costs one
			// network round trip.
			modHTTP http = new modHTTP(Activity_Login.this);
			String today = http.getServerDate();
			if (today != null && !today.equals("")) {
				int nToday = Integer.parseInt(today.replace("-", "").substring(0, 8));
				if (startDay <= nToday && nToday <= endDay) {
					return false;
				} else {
					return true;
				}
			} else {
				return true;
			}
		} else {
			return true;
		}
	}

	/**
	 * Stores the four checkbox states, and for each checked box the value typed in the field, or
	 * "" when unchecked. This lets initControl rebuild the form on the next launch. It is called
	 * from the login worker thread and from onActivityResult on the main thread.
	 */
	private void saveLoginData() {
		prefLoginData = getSharedPreferences(PREF_CHECK_LOGIN_INFO, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefLoginData.edit();
		editor.putBoolean(PREF_CHECK_CORP_CODE, checkCorpCode.isChecked());
		editor.putBoolean(PREF_CHECK_ID, checkId.isChecked());
		editor.putBoolean(PREF_CHECK_PW, checkPw.isChecked());
		editor.putBoolean(PREF_AUTO_LOGIN, checkAutoLogin.isChecked());
		if (checkCorpCode.isChecked()) {
			editor.putString(PREF_CORP_CODE_DATA, editCorpCode.getText().toString());
		} else {
			editor.putString(PREF_CORP_CODE_DATA, "");
		}
		if (checkId.isChecked()) {
			editor.putString(PREF_ID_DATA, editId.getText().toString());
		} else {
			editor.putString(PREF_ID_DATA, "");
		}
		if (checkPw.isChecked()) {
			try {
				File mKeyFile = new File(this.getFilesDir().getAbsolutePath() + File.separator + "Key.dat");
				File mIVFile = new File(this.getFilesDir().getAbsolutePath() + File.separator + "IV.dat");

				editor.putString(PREF_PW_DATA, AES256Cipher.AES_Encode(editPw.getText().toString(),  getFileBytes(mKeyFile),  getFileBytes(mIVFile)).trim());
				editor.putBoolean(PREF_PW_ENCRIPT, true);
			} catch (Exception e) {
				e.printStackTrace();

			}
		} else {
			editor.putString(PREF_PW_DATA, "");
		}
		editor.commit();
	}

	/**
	 * Returns true only on Wi-Fi. On mobile data it returns false and shows a confirm dialog, so
	 * the caller starts nothing now; the dialog's OK starts login itself, or does nothing when
	 * isSocketConnect is true. Any other state shows an alert that closes the activity.
	 */
	private boolean checkNetwork(boolean isDirectLogin, boolean isSocketConnect) {
		// 0: mobile data, 1: Wi-Fi, other: not connected
		switch (modGlobal.checkWiFi(Activity_Login.this)) {
			case 0:
				if (isSocketConnect) {
					showDataAlertDialog2();
				} else {
					showDataAlertDialog(isDirectLogin);
				}
				break;
			case 1:
				return true;
			default:
				showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
				break;
		}
		return false;
	}

	/**
	 * OK closes the dialog and then starts the direct or form login, chosen by the captured
	 * isDirectLogin. Cancel only closes the dialog, which re-enables the login button.
	 */
	private void showDataAlertDialog(boolean isDirectLogin) {
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog))
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeAlertDialog();
						if (isDirectLogin) {
							startDirectLoginThread();
						} else {
							startLoginThread();
						}
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeAlertDialog();
					}
				}).create();

		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog
				.setMessage("데이터 네트워크를 이용하실 경우 통신 요금이 부과될 수 있습니다. Wi-Fi 연결을 확인하고 이용하시기 바랍니다. 계속 이용하시겠습니까");

		if (!isFinishing()) {
			alertDialog.show();

		}

	}

	/**
	 * Shows the same mobile-data warning, but both buttons only close it.
	 */
	private void showDataAlertDialog2() {
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog))
				.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeAlertDialog();
					}
				}).setNegativeButton("취소", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						closeAlertDialog();
					}
				}).create();

		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog
				.setMessage("데이터 네트워크를 이용하실 경우 통신 요금이 부과될 수 있습니다. Wi-Fi 연결을 확인하고 이용하시기 바랍니다. 계속 이용하시겠습니까");
		alertDialog.show();
	}

	/**
	 * Resets session state on the main thread before initData runs. lecture_current returns to -1,
	 * which initData counts up from. The notice image holder is replaced with an empty one.
	 */
	private void initclear() {
		VariableData.DROP_CALL_COUNT = 0;
		VariableData.socket = null;
		
		VariableData.isLogin = false;
		VariableData.conIdx_map.clear();

		VariableData.course_list.clear();
		VariableData.course_current_list.clear();
		VariableData.lecture_current = -1;
		VariableData.eval_list.clear();
		VariableData.textbook_list.clear();
		VariableData.record_list.clear();
		VariableData.record_file_list.clear();
		VariableData.profile_list.clear();

		VariableData.notice_list.clear();
		VariableData.notic_img = null;
		VariableData.notic_img = new VariableData.Notice_MainImg_info();
	}
	
	/**
	 * Registers the device with the push server, then loads the class list into VariableData. It
	 * returns true only when both requests complete and the class list parses. Any exception gives
	 * false.
	 */
	private boolean initData()
	{
		boolean result = false;
		try {
    		// 푸시 정보를 넘겨주도록 new push 서버에 http 통신
    		pref = getSharedPreferences("b2b_ybm_pref", MODE_PRIVATE);
    		String pusAppVer = getVersion();
    		String timepush = pref.getString("pref_receive_time_style", "");
    		// An empty receive-time preference defaults to "10".
    		if(timepush.length()==0){
    			timepush = "10";
    		}
    		// The effect code is two digits: sound, then vibration. For example, sound on and
    		// vibration off gives "10". When time_kind is false, it stays "00", and receiveYN is
    		// sent as "N".
    		String vibrator = "00";
    		if(pref.getBoolean("time_kind", true) == true){
    			vibrator = pref.getBoolean("push_sound", true)?"1":"0";
    			vibrator = vibrator + (pref.getBoolean("push_vibe", true)?"1":"0");
    		}
    		String timeNoyn = pref.getBoolean("time_kind", true)?"Y":"N";
    		
    		URL newPushUrl = new URL("https://portal.example/pbs/controller/btsSet.asp");
    		HttpURLConnection newPushCOnnection = (HttpURLConnection) newPushUrl.openConnection();
    		try {
    		newPushCOnnection.setRequestMethod("POST");
    		newPushCOnnection.setDoInput(true);
    		newPushCOnnection.setDoOutput(true);

    		StringBuilder newPushSb = new StringBuilder();
    		PrintWriter newPushOut = new PrintWriter(new OutputStreamWriter(newPushCOnnection.getOutputStream(), "UTF-8"));

    		String user_id = Variable.userInfo.CP.toUpperCase();
    		String user_ID = Variable.userInfo.ID;
    		String pushtoken = URLEncoder.encode(VariableData.CLIENT_PUSH_DEVICEID,"UTF-8");
    		
    		int SDK_INT = android.os.Build.VERSION.SDK_INT;
    		String model = getDeviceName();
    		
    		// The form body sends the company code as "B" plus the upper-cased CP, the URL-encoded
    		// token, the SDK level and the device name. It is flushed and closed before the
    		// response is read.
    		newPushOut.write("action=pushDirectKeySave&companyCode=B"+user_id+"&userId="+user_ID+"&buldleId=com.calvaria.sisa.com.ybm_b2b&appToken="+pushtoken+"&appVersion=2.16.19&deviceVersion="+SDK_INT+"&deviceKind="+model+"&receiveAdvance="+timepush+"&receiveYN="+timeNoyn);
    		newPushOut.flush();
    		newPushOut.close();

    		// The response is read line by line into newPushSb until the end of the stream. Both
    		// the reader and the connection are closed in finally blocks.
    		BufferedReader newPushIn = new BufferedReader(new InputStreamReader(newPushCOnnection.getInputStream(), "UTF-8"));
    		try {
    		String newPushline = null;
    		while ((newPushline = newPushIn.readLine()) != null) {
    			newPushSb.append(newPushline.trim());
    		}
    		} finally {
    			newPushIn.close();
    		}
    		} finally {
    			newPushCOnnection.disconnect();
    		}
    		WebUtil webUtil = new WebUtil();

    		// Set once the push request completes; the class-list step below can still reset it to
    		// false.
    		result = true;

    		StringBuffer url = new StringBuffer();

    		// In B2B mode the id is USER_CP followed by ID, and company_cd is "b" plus USER_CP.
    		// For example, "AB" with "kim" gives id=ABkim&company_cd=bAB. Otherwise the id is
    		// USER_CP alone, and the company code is fixed.
    		if(VariableData.B2B_user_mode)
    		{
    			url.append("id=").append(Variable.loginInfo.USER_CP).append(Variable.loginInfo.ID)
				.append("&company_cd=").append("b").append(Variable.loginInfo.USER_CP);
    			VariableData.company_cd = "b"+Variable.loginInfo.USER_CP;
    		}
    		else
    		{
    			url.append("id=").append(Variable.loginInfo.USER_CP)
    			.append("&company_cd=").append("se4u");
    		}
    		url.append("&app_ver=").append(pusAppVer);
    		url.append("&push_token=").append(URLEncoder.encode(VariableData.CLIENT_PUSH_DEVICEID, "UTF-8"));
    		url.append("&device_os=").append("android");
    		url.append("&device_ver=").append(Build.VERSION.SDK);
    		url.append("&device_kind=").append(getDeviceName());
    		url.append("&app_name=").append("b2bapp");
    		if(timepush != null)
    			url.append("&push_time=").append(timepush);
    		if(vibrator != null)
    			url.append("&push_effect=").append(vibrator);
    		// The response stream goes to SocketFaceLearing.parsingCouseCode. This code reads
    		// VariableData.course_list only after that call returns true.
    		if(SocketFaceLearing.parsingCouseCode(webUtil.LoginGetInputStream("https://portal.example/mobile/mobile_xml/request_class_list.asp", url.toString()))) {
    			int nCourseCount = VariableData.course_list.size();

    			if(nCourseCount > 0) {
    				displayCount(nCourseCount);
    			}

    			// lecture_current starts at -1 after initclear and rises once per course, so it
    			// ends at count minus 1. For example, 3 courses leave it at 2, a single course
    			// sets it to 0, and no courses leave it at -1 with result still true.
    			if(nCourseCount > 1) {

    				nCourseCount = VariableData.course_list.size();
    				for(int i = 0; i < nCourseCount; i++) {
						VariableData.course_current_list.add(VariableData.course_list.get(i));

						VariableData.lecture_current++;
    				}

    			} else if(nCourseCount == 1) {
					VariableData.course_current_list.add(VariableData.course_list.get(0));
					VariableData.lecture_current=0;
    			}

    		}
			else {
				// 실패일때는 강의목록을 삭제
				VariableData.course_list.clear();
				VariableData.course_current_list.clear();
				VariableData.lecture_current = -1;
				result= false;
			}
    		webUtil.disconnect();

		}
		catch (Exception e) {
			e.printStackTrace();
			result= false;
		}
		return result;
	}
	
	/**
	 * Closes the progress dialog and starts Activity_Main_Menu for REQUEST_RESULT, so its result
	 * comes back to onActivityResult. The menu codes and the face-learning flag are forwarded. A
	 * missing extra throws inside the try and is ignored. The same memory threshold as webRtcAler
	 * applies.
	 */
	private void startMainMenuActivity() {
		btnLogin.setClickable(true);
		hCloseLoginDialog.sendEmptyMessageDelayed(0, 0);
		if(Variable.userInfo != null){
			if(modGlobal.checkAvailableMemory(this) > 50){
				Variable.notice_login = editId.getText().toString();
				YBMLog.i("notice", Variable.notice_login + "-----");
				Intent intent = new Intent(this, Activity_Main_Menu.class);
				if (menuCodeStr != null && !menuCodeStr.trim().equals("")) {
					intent.putExtra("intent_data_menu_code", menuCodeStr);
					intent.putExtra("intent_data_sub_menu_code", subMenuCodeStr);
				}
				try {
					String faceLearning = getIntent().getExtras().getString("faceLearning");
					if (faceLearning.equals("FACELEARNING")) {
						intent.putExtra("faceLearning", faceLearning);
					}
				} catch(Exception e){

				}
				startActivityForResult(intent, Variable.REQUEST_RESULT);

			}
			else {
				requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
			}
		} else {
			YBMLog.e("test startMainMenuActivity()", "test userinfo is null");
			requestShowAlertDialogHandler("로그인 정보가 잘못되었습니다.", false);
		}
	}

	/**
	 * Runs initclear on the UI thread and then initData in the background. onPostExecute calls
	 * loginSetData and startMainMenuActivity whatever initData returned.
	 */
	private Handler hShowMainMenu = new Handler() {

		public void handleMessage(Message msg) {
			new AsyncTask<Void, Void, Boolean>(){

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					initclear();
				}

				@Override
				protected Boolean doInBackground(Void... params) {
					boolean result = false;
					try {

						result = initData();

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						String id = strId;
						if(VariableData.B2B_user_mode){
							id = strCorpCode+strId;
						}
					}
					return result;
				}
				protected void onPostExecute(Boolean result) {
					super.onPostExecute(result);
					loginSetData();
					startMainMenuActivity();
				}
			}.execute();
		}
	};

	/**
	 * These handlers let the worker threads show and close the progress dialog on the main thread.
	 */
	private Handler hShowLoginDialog = new Handler() {

		public void handleMessage(Message msg) {

			showLoginDialog();
		}
	};

	private Handler hCloseLoginDialog = new Handler() {

		public void handleMessage(Message msg) {

			closeLoginDialog();
		}
	};

	/**
	 * arg1 of 1 means the alert's OK button also finishes the activity; see
	 * requestShowAlertDialogHandler.
	 */
	private Handler hShowAlertDialog = new Handler() {

		public void handleMessage(Message msg) {

			showAlertDialog(msg.obj.toString(), msg.arg1 == 1);
		}
	};

	/**
	 * A non-cancelable progress dialog. It is skipped while the activity is finishing, to avoid
	 * showing a window for a closing activity.
	 */
	private void showLoginDialog() {

		loginDialog = new ProgressDialog(this);
		loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		loginDialog.setCancelable(false);
		loginDialog.setMessage("로그인 중입니다.");
		if (!isFinishing()) {

			loginDialog.show();
		}
	}

	/**
	 * Dismisses only the latest progress dialog, and always re-enables the login button. Every
	 * failure path in the login threads relies on this.
	 */
	private void closeLoginDialog() {

		if (loginDialog != null) {
			if (loginDialog.isShowing()) {

				loginDialog.dismiss();
			}
		}

		enableLoginBtn(true);
	}

	/**
	 * Packs the message and the finish flag into a Message. Worker threads can call this because
	 * the dialog is built when hShowAlertDialog handles the message on the main thread.
	 */
	private void requestShowAlertDialogHandler(String message, boolean isFinishActivity) {
		Message msg = new Message();
		msg.obj = message;
		if (isFinishActivity) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
		}
		hShowAlertDialog.sendMessage(msg);
	}

	/**
	 * Both variants are non-cancelable; they differ only in whether OK also finishes the activity.
	 * The new dialog replaces the alertDialog field, so closeAlertDialog reaches only the most
	 * recent one.
	 */
	private void showAlertDialog(String message, boolean isFinishActivity) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
		alertDialog = builder.create();

		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(message);
		if (isFinishActivity) {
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
		if (!isFinishing()) {

			alertDialog.show();
		}
	}

	private void showUpdateAlertDialog(String message, boolean isForcedUpdate) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
		alertDialog = builder.create();

		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(message);
		alertDialog.setCancelable(false);
		// When forced, both buttons finish the activity. Otherwise "later" only closes the dialog.
		// "Now" always opens the store and then finishes.
		if (isForcedUpdate) {
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "지금하기", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					moveUpdateMarket();
					finish();
				}
			});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "나중에하기", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					closeAlertDialog();
					finish();
				}
			});
		} else {
			alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, "지금하기", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					moveUpdateMarket();
					finish();
				}
			});
			alertDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "나중에하기", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					closeAlertDialog();
				}
			});
		}
		alertDialog.show();
	}

	/**
	 * Opens the app's store page through a market URI. startActivity throws
	 * ActivityNotFoundException if nothing on the device handles that scheme.
	 */
	private void moveUpdateMarket() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.calvaria.sisa.com.ybm_b2b.v2"));
		startActivity(intent);
	}

	/**
	 * Dismisses the current alertDialog, if shown, and re-enables the login button, which
	 * startLoginThread disabled.
	 */
	private void closeAlertDialog() {

		if (alertDialog != null) {
			if (alertDialog.isShowing()) {

				alertDialog.dismiss();
			}
		}

		enableLoginBtn(true);
	}

	AlertDialog versionAlert;
	/**
	 * Entries with display "N" go after others. Among shown entries with different statuses,
	 * status "N" goes last, and other statuses compare in reverse collation order. With matching
	 * statuses, non-N entries order by start date, then study time, then name. N entries order by
	 * end date descending, then study time descending, then name.
	 */
	private Comparator<VariableData.CourceCode> newSourcecodeComparator = new Comparator<VariableData.CourceCode>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(VariableData.CourceCode object1, VariableData.CourceCode object2) {
			int result = 0;

			if (object1.display.equals("N")) {
				result = 1;
			} else if (object2.display.equals("N")) {
				result = -1;
			} else {
				if (object1.con_status == object2.con_status) {
					if (!object1.con_status.equals("N")) {
						if(object1.con_sdate == object2.con_sdate) {
							if(object1.study_time == object2.study_time)
								result = collator.compare(object1.goods_name, object2.goods_name);
							else
								result = collator.compare(object1.study_time, object2.study_time);
						}
						else
							result = collator.compare(object1.con_sdate, object2.con_sdate);
					}
					else {
						if(object1.con_edate == object2.con_edate) {
							if (object1.study_time == object2.study_time)
								result = collator.compare(object1.goods_name , object2.goods_name);
							else
								result = collator.compare(object2.study_time, object1.study_time);
						}
						else
							result = collator.compare(object2.con_edate, object1.con_edate);
					}
				} else {
					if (object1.con_status.equals("N")) {
						result = 1;
					} else if (object2.con_status.equals("N")) {
						result = -1;
					} else {
						result = collator.compare(object2.con_status, object1.con_status);
					}
				}
			}

			return result;
		}
	};

	/**
	 * Banner and database info from SDChecker are not used on this screen.
	 */
	@Override
	public void sdCheckShowBannerInfo(NodeList nodeList) {

	}

	@Override
	public void sdCheckShowDatabaseInfo(ArrayList<String> arrDatabase) {

	}

	/**
	 * Builds a non-cancelable notice from SDChecker's map keys. The positive button may open the
	 * store ("isMoveMarket") and may finish ("isFinish"); otherwise it only dismisses, and login
	 * does not start. Only with "isChoice" is there a negative button, and that button continues
	 * into normalStart.
	 */
	@Override
	public void sdCheckShowAlertNoticeInfo(final HashMap<String, String> noticeInfo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog));
		builder.setCancelable(false);
		builder.setMessage(noticeInfo.get("noticeMsg"));
		builder.setPositiveButton(noticeInfo.get("posiBtn"), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (noticeInfo.containsKey("isMoveMarket")) {
					moveUpdateMarket();
				}
				if (noticeInfo.containsKey("isFinish")) {
					finish();
				}
			}
		});

		if (noticeInfo.containsKey("isChoice")) {
			builder.setNegativeButton(noticeInfo.get("negaBtn"), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					normalStart();
					dialog.dismiss();
				}
			});
		}

		// Keeping the dialog in versionAlert makes sdCheckNormalStartListener skip normalStart, so
		// login waits for the user's choice.
		versionAlert = builder.create();
		versionAlert.show();
	}

	@Override
	public void sdCheckNormalStartListener() {
		// Starts login only when no notice dialog has been created.
		if (versionAlert == null) {
			normalStart();
		}
	}

	/**
	 * Returns versionCode with "A" appended, so code 216 gives "216A". It returns "" if the
	 * package lookup fails. initData sends this value as app_ver.
	 */
	@Override
	public String getVersion() {
		String strAppVersion = "";
		try {
			strAppVersion = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode + "A";
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			strAppVersion = "";
		}
		return strAppVersion;
	}

	/**
	 * Fetches the socket server description and stores the first ip and port nodes in
	 * VariableData. A missing node, a non-numeric port or any I/O error returns false, which makes
	 * both login threads show an error instead of opening the main menu.
	 */
	private boolean setServerInfo(){
		boolean result = false;
		try {
			WebUtil webUtil = new WebUtil();
			webUtil.setFactor("pkgname", "TelEng");
			InputStream in = webUtil.getInputStream("https://service.example/mobile/teleng/server_info.asp");
			try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			try {
				// Disallows DOCTYPE declarations. If the parser lacks that feature, entity
				// reference expansion is turned off instead.
				factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			} catch (ParserConfigurationException e) {
				factory.setExpandEntityReferences(false);
			}
			Document doc = factory.newDocumentBuilder().parse(in);

			XPath xPath = XPathFactory.newInstance().newXPath();
			String expression = "//server_info/ip";
			NodeList nodeList = (NodeList) xPath.evaluate(expression, doc, XPathConstants.NODESET);
			// item(0) is null when the element is absent. The resulting exception is caught below
			// and returns false.
			VariableData.SERVER_IP = nodeList.item(0).getTextContent();

			expression = "//server_info/port";
			nodeList = (NodeList) xPath.evaluate(expression, doc, XPathConstants.NODESET);
			VariableData.PORT = Integer.parseInt(nodeList.item(0).getTextContent());

			result = true;
			} finally {
				in.close();
				webUtil.disconnect();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			result = false;
		} catch (IOException e) {
			e.printStackTrace();
			result = false;
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Allocates an array of the file's length and fills it from the file. A missing file has
	 * length 0, so it yields an empty array. A read failure is printed, and the array is returned
	 * zero-filled.
	 */
	private byte[] getFileBytes(File file){
		byte[] int_data = new byte[(int) file.length()];
		try {
			FileInputStream fis = new FileInputStream(file);
			fis.read(int_data);
			fis.close();
		}catch (Exception e){e.printStackTrace();}
		return int_data;
	}
}
