/*
 * Main menu screen shown after login: it downloads the user's guide list on a background thread,
 * then builds the menu buttons, starts a network receiver, and can jump straight to a sub-screen
 * from a pushed or direct-login menu code. Work is handed to the UI thread through Handler fields
 * (progress, alert, start-menu and back-flag handlers), because dialogs and views must be touched
 * on the main thread. The guide list in Variable.guideInfo and the flag
 * Variable.configInfo.bTakeLecture are shared state: the download fills the list, setGuideIndex
 * and initControl read it, and the Guide button reads the flag. Sub-screens are opened for result,
 * and onActivityResult routes their result codes to a sibling screen or back to the caller. A
 * store-page version check and a device-id report run as fire-and-forget tasks.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.EnglishUtil;
import com.calvaria.sisa.com.util.RecycleBaseActivity;
import com.calvaria.sisa.com.util.WebUtil;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.util.modHTTP;
import com.calvaria.sisa.com.ybm_b2b.videochat.VideoReadyActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * <pre>
 * UI 초기화 및 이벤트 구성
* </pre>
 */
public class Activity_Main_Menu extends RecycleBaseActivity {
	/**
	 * Intent extra keys read by checkMoveMenuOfDirectLogin; the sub-menu code is passed on to
	 * Activity_Lecture and Activity_QnA under the same literal key value.
	 */
	public static final String INTENT_DATA_MENU_CODE = "intent_data_menu_code";
	public static final String INTENT_DATA_SUB_MENU_CODE = "intent_data_sub_menu_code";
	
	/** flag to back ends */
	boolean bFinishActivity;	/** flag to check is Activity finished*/		

	/** control of Left PMenu title */
	TextView textCorpName;		/** control to display corp. name */	
	TextView textUserName;		/** control to display user. name */
	
	/** control of Main menu Button */
	ImageButton btnSetting;		/** Menu - The Setting button */
	ImageButton btnLecture;		/** Menu - The Lecture button */
	ImageButton btnGuide;		/** Menu - The Guide button */
	ImageButton btnQnA;			/** Menu - The QnA button */
	ImageButton btnFreezone;	/** Menu - The Freezone button */
	ImageButton btnDownload;	/** Menu - The Download button */
	
	/** This object to control a dialog */
	AlertDialog alertDialog;
	/**
	 * Set by showProgressDialog while the guide download runs and dismissed by
	 * hCloseProgressDialog; null until the first download starts.
	 */
	ProgressDialog progressDialog;
	
	/** index of the guide dataset of User **/
	int guideIndex;
	
	/**
	 * <pre>
	 * @override
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * </pre>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_main_menu);
		// Global flag kept true while this screen exists and cleared in onDestroy.
		App.LOGIN_CHECK = true;
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		// The order matters only in part: startDownloadThread returns at once and the menu views
		// are not bound until the download finishes and startMainMenu runs, so the button fields
		// stay null until then.
		try {
			setGuideIndex();
			startDownloadThread();
			new VersionChecker().execute();
			sendDeviceId();
		} catch (OutOfMemoryError e) {
			requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
		} catch(Exception e) {
			e.printStackTrace();
			requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
		}
		
	}
	
	/**
	 * Background task that loads the public store page with Jsoup (30 s timeout) and reads the
	 * version text into Struct.APP_VERSION.LATEST_VERSION; it returns nothing and has no
	 * onPostExecute, so nothing in this class reads the result.
	 */
	public class VersionChecker extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... arg0)
		{
			try
			{
				String URL = "https://play.google.com/store/apps/details?id=com.calvaria.sisa.com.ybm_b2b&hl=kr";

				Document doc = Jsoup.connect(URL)
						.timeout(30000)
						.userAgent("Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
						.referrer("http://www.google.com")
						.get();

				Elements Version = doc.select("div.hAyfc:nth-child(4) > span:nth-child(2) > div:nth-child(1) > span:nth-child(1)");

				// An empty selection leaves LATEST_VERSION as it was; an IOException is only
				// printed.
				if (!Version.isEmpty()) {
					Struct.APP_VERSION.LATEST_VERSION = Version.first().ownText();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			return null;
		}

	}

	/**
	 * <pre>
	 * @override
	 * @see android.app.Activity#onDestroy()
	 * </pre>
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		App.LOGIN_CHECK = false;
	}
	
	/** handles the result codes returned by the sub menu activities */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results for REQUEST_RESULT are handled; any other result code is ignored.
		// RESULT_FAIL and RESULT_LOGOUT are passed up to the activity that started this one, then
		// this screen closes.
		if (requestCode == Variable.REQUEST_RESULT) {
			if (resultCode == Variable.RESULT_FAIL) {
				setResult(Variable.RESULT_FAIL);
				finish();
			}
			else if (resultCode == Variable.RESULT_MOVE_LECTURE) {
				startLecture();
			}
			else if (resultCode == Variable.RESULT_MOVE_GUIDE) {
				startGuide();
			}
			else if (resultCode == Variable.RESULT_MOVE_QNA) {
				startQnA();
			}
			else if (resultCode == Variable.RESULT_MOVE_FREEZONE) {
				startFreezone();
			}
			else if (resultCode == Variable.RESULT_MOVE_SETTING) {
				startSetting();
			}
			else if (resultCode == Variable.RESULT_LOGOUT) {
				setResult(Variable.RESULT_LOGOUT);
				finish();
			}
		}
	}
	
	
	/**
	 * <pre>
	 * @override
	 * @see android.app.Activity#onBackPressed()
	 * </pre>
	 */
	@Override
	public void onBackPressed() {

		// Two presses within 2 s exit: the first press shows a toast, sets the flag and schedules
		// hInitFinishActivityFlag to clear it after 2000 ms; a second press before then clears the
		// pushed content fields and finishes with RESULT_OK.
		if (bFinishActivity) {
			App.pushFreeYN = null;
			App.pushConIndex = null;
			setResult(Variable.RESULT_OK);
			finish();
		}
		else {
			Toast.makeText(this, "뒤로가기를 한번 더 누르면 앱이 종료됩니다.",
					Toast.LENGTH_LONG).show();
			bFinishActivity = true;

			hInitFinishActivityFlag.sendEmptyMessageDelayed(0, 2000);
		}
	}
	
	/**
	 * <pre>
	 * 로그인과 동시에 메뉴 이동을 처리하기 위한 코드.
	 * intent에 메뉴 코드 key값을 확인하고, key값이 있다면 해당 메뉴 코드에 맞는 화면으로 이동
	* </pre>
	 */
	private void checkMoveMenuOfDirectLogin() {
		// A missing sub-menu extra becomes "", so the startLecture and startQnA overloads get a
		// string they can take the length of.
		String menuCode = getIntent().getStringExtra(INTENT_DATA_MENU_CODE);
		String subMenuCode = (getIntent().hasExtra(INTENT_DATA_SUB_MENU_CODE)) ? 
				getIntent().getStringExtra(INTENT_DATA_SUB_MENU_CODE) : "";

		if (menuCode == null || menuCode.trim().equals("")) {
			// 직접연결 메뉴 없다면 그냥 반환.
		}
		else {
			// Codes "01" to "04" map to Lecture, Guide, Freezone and QnA; any other value does
			// nothing. The sub-menu code is forwarded only for "01" and "04", e.g. "04" with sub
			// code "x" calls startQnA("x").
			if (menuCode.equals("01")) {			// 강좌 학습
				startLecture(subMenuCode);
			}
			else if (menuCode.equals("02")) {		// 수강안내 조회
				startGuide();
			}
			else if (menuCode.equals("03")) {	// 무료 콘텐츠
				startFreezone();
			}
			else if (menuCode.equals("04")) {		// 게시판
				startQnA(subMenuCode);
			}
		}
	}

	/**
	 * Opens a video screen from the pushed App.url after login: guests get the login-required
	 * alert, and with too little memory the low-memory alert is shown.
	 */
	private void checkMoveFaceLearningLogin(){
		if(Variable.userInfo.bGuest) {
			showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");
		}else{
			if(modGlobal.checkAvailableMemory(this) > 50) {
				if(!TextUtils.isEmpty(App.url)) {

					// The first fixed viewer address opens VideoReadyActivity only when
					// App.teacher is "Y" and the pushed content index and free flag are not "";
					// the second opens Activity_Movichat with the URL and push values. Any other
					// URL opens nothing.
					if (App.url.equals("https://lms.example/pbs/views/bts/viewer/viewer_webrtc.asp")) {

						if (!TextUtils.isEmpty(App.teacher) && TextUtils.equals(App.teacher, "Y") && !TextUtils.equals(App.pushConIndex, "") && !TextUtils.equals(App.pushFreeYN, "")) {
							Intent i = new Intent(this, VideoReadyActivity.class);
							i.putExtra("conIndex", App.pushConIndex);
							i.putExtra("freeYN", App.pushFreeYN);
							// REORDER_TO_FRONT brings an existing VideoReadyActivity forward
							// instead of stacking a second one.
							i.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
							startActivity(i);
						}

					}else if(App.url.equals("https://lms.example/mbs/views/mts/viewer/vvv_xwebRtc.asp")){
						Log.d("movichat", App.url);
						Intent i = new Intent(this, Activity_Movichat.class);
						i.putExtra("url", App.url);
						i.putExtra("conIndex", App.pushConIndex);
						i.putExtra("stuYN", App.stuYN);
						i.putExtra("callbackMyPage", App.callbackMyPage);
						startActivity(i);
					}
				}
			} else {
				showAlertDialog("가용 메모리가 부족하여 기능을 수행할 수 없습니다.");
			}
		}
	}
	
	private void initControl() {
		textCorpName = (TextView) findViewById(R.id.textTitle_Title);	
		textUserName = (TextView) findViewById(R.id.textMainMenu_UserName);		
		TextView textHello = (TextView) findViewById(R.id.textMainMenu_Hello);	
		textHello.setText(R.string.login_txt);
		
		// Variable.fontEng is applied only when it was loaded; otherwise the layout's font stays.
		if (Variable.fontEng != null) {
			textCorpName.setTypeface(Variable.fontEng);
			textHello.setTypeface(Variable.fontEng);			
			textUserName.setTypeface(Variable.fontEng);			
		}
		
		if (Variable.userInfo.bGuest) {
			textCorpName.setText("Guest");
			textUserName.setText("Guest");
		}
		else {
			textCorpName.setText(Variable.userInfo.CP_NAME);
			textUserName.setText(Variable.userInfo.NAME);
		}
		
		/* Menu : Download the media file */
		btnDownload = (ImageButton)findViewById(R.id.btnMainMenu_Downloaded);
		btnDownload.setOnClickListener(new View.OnClickListener() {
			public void onClick (View view) {
				startDownloadedFile();
			}
		});

		/* Menu : Setting */
		btnSetting = (ImageButton) findViewById(R.id.btnMainMenu_Setting);
		btnSetting.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				startSetting();
			}
		});
		
		/* Menu : Lecture */
		btnLecture = (ImageButton) findViewById(R.id.btnMainMenu_Lecture);
		btnLecture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startLecture();
			}
		});
				
		/* Menu : Guide */
		btnGuide = (ImageButton) findViewById(R.id.btnMainMenu_Guide);
		btnGuide.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
						// This path blocks the Guide screen only when the user's company code
						// matches "hhi" and a lecture term is open; bTakeLecture is set further
						// down in this method, before any click can happen.
						if(Variable.loginInfo.USER_CP.equals("hhi") && Variable.configInfo.bTakeLecture){
							showAlertDialog("해당 경로에서는 수강신청이 불가능합니다. www.campus.example에서 수강신청 하시기 바랍니다.");
						}else{
							startGuide();
						}

				}
		});
		
		// Update Btn_GuideImg.
		Variable.configInfo.bTakeLecture = false;
		if (Variable.guideInfo.size() > 0 && !Variable.guideInfo.get(guideIndex).T1.equals("0000-00-00 ~ 0000-00-00")) {
			Variable.configInfo.bTakeLecture = true;
			btnGuide.setImageResource(R.drawable.selector_btn_take_lecture);
		}
		
		/* Menu : Q & A */
		btnQnA = (ImageButton) findViewById(R.id.btnMainMenu_QnA);
		btnQnA.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startQnA();
			}
		});
		
		/* Menu : Freezone */
		btnFreezone = (ImageButton) findViewById(R.id.btnMainMenu_Freezone);
		btnFreezone.setImageResource(R.drawable.selector_btn_freezone);
		// The Smart365 image is used only when SMART_365 is exactly lowercase "y"; null or any
		// other value keeps the Freezone image.
		if(Variable.configInfo.SMART_365 != null )
		{
			if(Variable.configInfo.SMART_365.equals("y"))
			{
				btnFreezone.setImageResource(R.drawable.selector_btn_smart365);
			}
		}
		
		btnFreezone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				startFreezone();
			}
		});
	}

	/* Setting Activity move */
	private void startSetting(){
		// Each start* method asks modGlobal.checkAvailableMemory and opens the screen only when
		// the value is above 50; otherwise it shows the low-memory alert.
		if (modGlobal.checkAvailableMemory(this) > 50) {
			startActivityForResult(new Intent(this, Activity_Setting.class), Variable.REQUEST_RESULT);
		}
		else {
			showAlertDialog("가용 메모리가 부족하여 기능을 수행할 수 없습니다.");
		}
	}

	/* Lecture Activity move */
	private void startLecture() {
		// Guests are stopped before the memory check; only Freezone and Setting are open to
		// guests.
		if (Variable.userInfo.bGuest) {
			showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");
		}
		else {
			if(modGlobal.checkAvailableMemory(this) > 50) {
				startActivityForResult(new Intent(this, Activity_Lecture.class), Variable.REQUEST_RESULT);
			} else {
				showAlertDialog("가용 메모리가 부족하여 기능을 수행할 수 없습니다.");
			}
		}
	
	}

	private void startLecture(String subMenuCode) {
		if (Variable.userInfo.bGuest) {
			showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");
		}
		else {
			if (modGlobal.checkAvailableMemory(this) > 50) {
				Intent moveIntent = new Intent(this, Activity_Lecture.class);
				// The extra is added only for a non-empty code, so the Lecture screen can tell a
				// plain open from a direct jump.
				if (subMenuCode.length() > 0) {
					moveIntent.putExtra("intent_data_sub_menu_code", subMenuCode);
				}
				startActivityForResult(moveIntent, Variable.REQUEST_RESULT);
			} else {
				showAlertDialog("가용 메모리가 부족하여 기능을 수행할 수 없습니다.");
			}
		}
	}

	/* Guide Activity move */
	private void startGuide(){
		if (Variable.userInfo.bGuest) {
			showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");
		}
		else {
			if (modGlobal.checkAvailableMemory(this) > 50) {
				startActivityForResult(new Intent(this, Activity_Guide.class), Variable.REQUEST_RESULT);
			}
			else {
				showAlertDialog("가용 메모리가 부족하여 기능을 수행할 수 없습니다.");
			}
		}
	}
	
	/* QnA Activity move */
	private void startQnA(){
		if (Variable.userInfo.bGuest) {
			showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");
		}
		else {
			if (modGlobal.checkAvailableMemory(this) > 50) {
				startActivityForResult(new Intent(this, Activity_QnA.class), Variable.REQUEST_RESULT);
			}
			else {
				showAlertDialog("가용 메모리가 부족하여 기능을 수행할 수 없습니다.");
			}
		}
	}

	private void startQnA(String subMenuCode) {
		if (Variable.userInfo.bGuest) {
			showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");
		}
		else {
			if (modGlobal.checkAvailableMemory(this) > 50) {
				Intent moveIntent = new Intent(this, Activity_QnA.class);
				if (subMenuCode.length() > 0) {
					moveIntent.putExtra("intent_data_sub_menu_code", subMenuCode);
				}
				startActivityForResult(moveIntent, Variable.REQUEST_RESULT);
			} else {
				showAlertDialog("가용 메모리가 부족하여 기능을 수행할 수 없습니다.");
			}
		}
	}

	/* Download File View Activity move */
	private void startDownloadedFile(){
		if (Variable.userInfo.bGuest) {
			showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.");
		}
		else {
			if (modGlobal.checkAvailableMemory(this) > 50) {
				// Opened with startActivity, not for result, so result codes from this screen
				// never reach onActivityResult.
				startActivity(new Intent(this, Activity_DownloadedFile.class));
			}
			else {
				showAlertDialog("가용 메모리가 부족하여 기능을 수행할 수 없습니다.");
			}
		}
	}

	/* 무료학습자료실 */
	private void startFreezone()	{
		if (modGlobal.checkAvailableMemory(this) > 50)	{
			startActivityForResult(new Intent(this, Activity_Freezone.class), Variable.REQUEST_RESULT);
		} else {
			showAlertDialog("가용 메모리가 부족하여 기능을 수행할 수 없습니다.");
		}
	}
	
	/**
	 * Clears the back-press flag 2 s after the first press; see onBackPressed.
	 */
	private Handler hInitFinishActivityFlag = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			bFinishActivity = false;
		}
	};
	
	/**
	 * Lets background threads ask for an alert: the text travels in msg.obj and bFinish in arg1 (1
	 * = finish the screen on confirm, 0 = only close). The handler runs on the main thread, where
	 * the dialog can be built.
	 */
	private void requestShowAlertDialogHandler(String showMessage, boolean bFinish) {
		Message msg = new Message();
		msg.obj = showMessage;
		if (bFinish)
			msg.arg1 = 1;
		else
			msg.arg1 = 0;
		hShowAlertDialog.sendMessage(msg);
	}
	
	private Handler hShowAlertDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showAlertDialog(msg.obj.toString(), (msg.arg1 == 1) ? true : false);
		}
	};
	
	private void showAlertDialog(String message, boolean bFinish) {
		// The alertDialog field is replaced on each call, so closeAlertDialog only reaches the
		// most recent dialog.
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(message);
		
		if (bFinish) {
			// On confirm the activity is finished first, then the dialog is dismissed so it does
			// not outlive the screen.
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
					closeAlertDialog();
				}
			});
		} 
		else {
			alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					closeAlertDialog();
				}
			});
		}
		alertDialog.show();		
	}
	
	private void showAlertDialog(String message) {
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(message);
		alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				closeAlertDialog();
			}
		});
		alertDialog.show();		
	}
	
	private void showDeleteAlertDialog(String message) {
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(message);
		// The vod files are deleted only through this button; closing the dialog any other way
		// leaves them in place.
		alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				closeAlertDialog();
				deleteVodFile();
			}
		});
		alertDialog.show();		
	}
	
	private void closeAlertDialog() {
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		}
	}
	
	/**
	 * <pre>
	 * 기존 Player 확인
	* </pre>
	 */
	private boolean checkOldPlayer() {
		boolean bExistOldPlayer = false;
		
		// Scans the vod folder on external storage and returns true at the first entry whose name
		// does not contain ".db" anywhere. E.g. ["list.db", "clip.mp4"] gives true, ["list.db"]
		// gives false, and a missing folder or null listing gives false.
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ybm/ybm_b2b/vod/";
		File Folder = new File(filePath);
		if(Folder.isDirectory()) {
			String[] file = Folder.list();
			if(file != null) {
				for(int i = 0; i < file.length; i++) {
					File fOldDownloadedFile = new File(filePath + file[i]);
		        	if(fOldDownloadedFile.exists()) {
		        		if(fOldDownloadedFile.getName().indexOf(".db") > -1) {
		        			continue;
		        		}
		        		bExistOldPlayer = true;
		        		break;
		        	}
				}
			}
		}
		
		return bExistOldPlayer;
	}
	
	/**
	 * Deletes the same set of entries checkOldPlayer counts, skipping any name containing ".db";
	 * the boolean result of delete is ignored, so an entry that cannot be removed stays without
	 * notice.
	 */
	private void deleteVodFile() {
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ybm/ybm_b2b/vod/";
		File Folder = new File(filePath);
		if(Folder.isDirectory()) {
			String[] file = Folder.list();
			if(file != null) {
				for(int i = 0; i < file.length; i++) {
					File fOldDownloadedFile = new File(filePath + file[i]);
		        	if(fOldDownloadedFile.exists()) {
		        		if(fOldDownloadedFile.getName().indexOf(".db") > -1) {
		        			continue;
		        		}
		        		fOldDownloadedFile.delete();
		        	}
				}
			}
		}
	}
	
	// 수신 스레드 시작
	private void startReceiver() {
		// The receive thread is started only when none exists and none is alive; the start is
		// posted through startReceiveHandler with zero delay, so it runs after the current
		// main-thread work. The network type and the check timer are set on every call.
		if (r_ReciveThread == null && !this.isReceiveThread()) {
			startReceiveHandler.sendEmptyMessageDelayed(0, 0);
		}

		// 네트워크 타입 저장
		setNetworkType();

		// 상태 체크 시작.
		timerNetworkCheckStart();
		
	}

	public Handler startReceiveHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			startRecive();
		}
	};

    private void startRecive() {
		// Second null check, since the posted message runs later than the check in startReceiver;
		// the EnglishUtil singleton is the thread's Runnable and runs at the lowest priority.
		if (r_ReciveThread == null) {
			r_ReciveThread = new Thread(EnglishUtil.getInstance());
			r_ReciveThread.setPriority(Thread.MIN_PRIORITY);
			r_ReciveThread.start();
		}
	}
    
	// 현재 단말기의 네트워크 상태를 저장한다.
	public void setNetworkType() {
		VariableData.Network_Check = EnglishUtil.getInstance().getNeworkType();
	}
	
	public void timerNetworkCheckStart() {
		EnglishUtil.getInstance().timerNetworkCheckStart();
	}
	
	// 현재 thread 가 돌아가고 있으면 true;
	public boolean isReceiveThread() {
		boolean bCheck = false;

		// True only when the thread exists and isAlive reports it running; a finished thread gives
		// false.
		if (r_ReciveThread != null) {
			if (r_ReciveThread.isAlive()) {
				bCheck = true;
			}
		}

		return bCheck;
	}
	
	private void setGuideIndex() {
		// Picks the entry with the greatest T1 by String.compareTo, which compares character by
		// character, not by number: for T1 values "10" and "9", "9" wins because '9' > '1'. On an
		// empty list guideIndex keeps its value; any exception resets it to 0.
		try {
			if (Variable.guideInfo.size() > 0) {
				guideIndex = 0;
				for (int ix = 1; ix < Variable.guideInfo.size(); ix++) {
					if (Variable.guideInfo.get(guideIndex).T1.compareTo(Variable.guideInfo.get(ix).T1) < 0) {
						guideIndex = ix;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			guideIndex = 0;
		}
	}
	
	/**
	 * <pre>
	 * 다운로드 : 서버로부터 가이드 정보를 가져오고 발생되는 이벤트에 대해 구성
	* </pre>
	 */
	private void startDownloadThread() {
		// Without a network the screen shows an alert that closes it, and no download starts.
		if(!modGlobal.isAvailableNetwork(this)) {
			showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
			return;
		} 
		
		// The outer thread exists so that checkAvailableThread, which can sleep about 10 s, never
		// blocks the main thread.
		new Thread(new Runnable() {
			public void run() {
		if (checkAvailableThread()) {
			Variable.downloadThread = new Thread(new Runnable() {
				public void run() {
					try {
						// UI work is posted through handlers because this runs off the main
						// thread.
						hShowProgressDialog.sendEmptyMessage(0);
						
						int nResult = 0;
						modHTTP httpThread = new modHTTP(Activity_Main_Menu.this);
						// The shared list is cleared before the fetch, so a failed fetch leaves it
						// empty or partly filled, not stale. getHTTP_Guide fills it and returns a
						// non-empty message on error, which becomes nResult = -1 and a closing
						// alert.
						Variable.guideInfo.clear();
						String prLoginCheckMsg = httpThread.getHTTP_Guide(Variable.loginInfo, Variable.guideInfo);					
						if (prLoginCheckMsg != null && !prLoginCheckMsg.equals("")) {
							// 에러 메시지 처리
							nResult = -1;
						}
						
						if (nResult == -1) {
							requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
						}
						else {
							// hStartMainMenu is posted before the progress dialog closes 200 ms
							// later, so the menu is built while the spinner is still showing.
							hStartMainMenu.sendEmptyMessage(0);
						}
					} catch (Exception e) {
						e.printStackTrace();
						requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
					} finally {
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
	}	

	/**
	 * Waits on the calling thread while modGlobal reports live threads. It checks up to 21 times
	 * with a 500 ms sleep between checks, about 10 s in all. It returns false only if threads are
	 * still alive at the 21st check. startDownloadThread calls it on a thread of its own.
	 */
	private boolean checkAvailableThread() {
		boolean nRet = true;
		int ix = 0;
		
		while (modGlobal.IsAliveThreads()) {
			ix++;
			if (ix > 20) {
				break;
			}
			YBMLog.d("checkAvailableThread run()", "test while print : Wait for end of thread on Activity_Guide");
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		if (ix > 20)
			nRet = false;
		
		return nRet;
	}
	
	/**
	 * The progress dialog is created here on the main thread and is not cancelable, so the user
	 * waits for the download to end.
	 */
	private Handler hShowProgressDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {		
			showProgressDialog();
		}
	};
	
	private void showProgressDialog() {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("데이터 다운로드 중입니다.");
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	private Handler hCloseProgressDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};
	
	/**
	 * Runs startMainMenu on the main thread once the guide download has succeeded.
	 */
	private Handler hStartMainMenu = new Handler() {
		@Override
		public void handleMessage(Message msg) {			
			startMainMenu();
		}
	};
	
	/**
	 * setGuideIndex picks the latest term of the guide list just downloaded. initControl must run
	 * next. It finds the views and sets Variable.configInfo.bTakeLecture, which the Guide button
	 * reads. After that, a pushed or direct menu code can open a sub
	 * screen, and the old-file prompt comes last.
	 */
	private void startMainMenu() {
		setGuideIndex();
		initControl();

		startReceiver();
		checkMoveMenuOfDirectLogin();	/** if User select to push message link, Move selected menu page */
		checkMoveFaceLearningLogin();

		if (checkOldPlayer()) {
			// 기존 버전 플레이어 해당 파일 삭제
			showDeleteAlertDialog("동영상 플레이어 교체로 이전에 다운로드하신 영상 파일은 재 다운로드가 필요합니다.");
		}

	}

	private void sendDeviceId()
	{
		// Reports the push device id once per creation of this screen: the id is URL-encoded into
		// the "contents" field of the query. A non-null stream counts as success and is closed,
		// but the result is not used by onPostExecute.
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				boolean bUserInfo = false;

				WebUtil web = new WebUtil();

				try {
					String query = "title=b2b_token_android";
					query += "&contents=" + URLEncoder.encode(VariableData.CLIENT_PUSH_DEVICEID, "UTF-8");

					String url = "https://mobile.example/mobile/error_mobile_sv.asp";
					InputStream stream = web.LoginGetInputStream(url, query);

					if (stream != null) {
						bUserInfo = true;
						stream.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
					bUserInfo = false;
				}

				return bUserInfo;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
			}
		}.execute();
	}
}
