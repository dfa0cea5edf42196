/*
 * Serves as the shared base for the app's screens. onCreate fixes the window to portrait, with no
 * title and the screen kept on, tints the status bar, and shows a blocking dialog that kills the
 * process whenever YBMUtil.isRooting() returns true. The handlers are created along with the
 * activity, so they run on the main thread; worker code sends them a message code to show or close
 * a loading dialog, toast a login failure, or open an alert whose codes 16 and 18 move on to
 * Activity_FaceLearningView. Preference helpers read and write named private preference files. A
 * static queue finishes the oldest registered activity once more than 12 are held.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.EnglishUtil;
import com.calvaria.sisa.com.util.YBMUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class AbstartMainActivity extends Activity {
	
	// 데이터 프리퍼런스 변수 선언		
	protected final String LOGINMODE  = "login_pref";
	/**
	 * File names passed to getPref; case 18 of the alert handler checks AUTO_LOGIN in B2B_YBM_PREF
	 * before it checks B2C_YBM_PREF.
	 */
	protected final String B2B_YBM_PREF = "b2b_ybm_pref";
	protected final String B2C_YBM_PREF = "b2c_ybm_pref";
	/**
	 * Keys stored inside the preference files; within this class only AUTO_LOGIN is read or
	 * written, and only by the alert handler.
	 */
	final String LOGINBEGINMODE = "begin_login_mode";
	final String AUTO_CORP      = "autoCorpId";
	final String AUTOSAVE_ID    = "autoSaveId";
	final String AUTO_LOGIN     = "autoLogin";	
	final String LOGIN_CORP     = "login_corporation";
	final String B2B_LOGIN_CORP = "b2b_login_corporation";
	final String LOGIN_ID       = "login_id";
	final String LOGIN_PW       = "login_password";
	final String PLAY_TYPE		= "file_playtype";
	protected final String ALARM_VIBE     = "alarm_vibe";
	protected final String ALARM_SOUND     = "alarm_sound";
	//*********************************************//

	// 수신 스레드 변수
	Thread r_ReciveThread = null;
	
	//로그인 모드 변수 //
	public final String NOMARLLOGIN = "0";
	public final String RELOGIN     = "1";
	
	/**
	 * One loading dialog shared by the show and close handlers; null means none exists. While it
	 * is set it is reused as is, so its text and cancelability are fixed when it is first created.
	 */
	ProgressDialog loadingDilaog;
	/**
	 * Replaced by a new builder on every alert message, so it holds only the latest one.
	 */
	AlertDialog.Builder alertDilaog;
	/**
	 * Sized to five in onCreate; the entries stay null until a subclass assigns buttons.
	 */
	public Button[] tabBtn;
	
	//*******************************************************************//
	// Handler 설정
	//*******************************************************************//
	
	// 수신 시작 핸들러
	public Handler startReceiveHandler = new Handler(){
		// Only defers to the base Handler, which does nothing with a message, so messages sent
		// here cause no action; Runnables posted to it still run.
		public void handleMessage(Message msg){
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Same as startReceiveHandler: messages have no effect beyond posted Runnables.
	 */
	public Handler stopReceiveHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
		}
	};

	// 로딩 같은 것 넣을 때 사용
	Handler mShowLoadingDialogHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String msgStr = "";

			// Codes 0 to 5 choose the text; any other code leaves it empty.
			switch(msg.what) {
			case 0:
				msgStr = "로그인 중입니다.";
				break;
			case 1:
				msgStr = "로딩중입니다...";
				break;
			case 2:
				msgStr = "데이터 생성 중입니다...";
				break;
			case 3:
				msgStr = "재 접속 중입니다....";
				break;
			case 4:
				msgStr = "로그아웃 합니다....";
				break;
			case 5:
				msgStr = "새로운 데이터를 구성 및 재 로그인 시도 중입니다..";
				break;
			}

			// Text and cancelability are set only when a new dialog is built. If one is already
			// open, a later code (say 1 after 0) neither changes the text nor makes it cancelable.
			// Only codes 0 and 5 make a new dialog non-cancelable.
			if(loadingDilaog == null) {
				loadingDilaog = new ProgressDialog(AbstartMainActivity.this);
				if(msg.what == 0 || msg.what == 5) loadingDilaog.setCancelable(false);
				loadingDilaog.setMessage(msgStr);
			}

			// Guards against a second show call when several show messages arrive before a close.
			if(!loadingDilaog.isShowing()) {
				loadingDilaog.show();
			}
		}	
	};
	
	Handler mCloseLoadingDialogHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Clearing the field lets the next show message build a fresh dialog with that code's
			// text. removeMessages(0) drops any queued close messages with code 0 on this same
			// handler, so extra pending closes are discarded.
			if(loadingDilaog != null) {
				loadingDilaog.dismiss();
				loadingDilaog = null;
				mCloseLoadingDialogHandler.removeMessages(0);
			}
		}
	};
	
	// 로그인 관련 에러 메시지 처리
	public Handler mFailToast = new Handler() {
		public void handleMessage(Message msg) {
			String errorComment = "";
			// Code 0 is a login failure and code 1 a data-creation failure; any other code toasts
			// an empty string.
			switch(msg.what) {
			case 0:
				errorComment = "로그인에 실패 하였습니다.";
				break;
			case 1:
				errorComment = "데이터 생성에 실패 하였습니다.\n       관리자에 문의 하세요";
				break;
			}
			showLoginFailToast(errorComment);
		}
	};
	
	Handler mShowAlertDialogHandler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			final int meesageInt = msg.what;
			// Codes 0 and 16 keep this default text; any code not listed reaches default and shows
			// an empty message.
			String msgStr = "학습 중 과정이 없습니다.";

			switch(meesageInt) {
			case 0:
			case 16:
				break;
			case 1:
				msgStr = "보강 설정 대상이 없습니다.";
				break;
			case 2:
				msgStr = "수업 예정 과정이 없습니다.";
				break;
			case 3:
				msgStr = "용량이 부족 합니다. 용량 확보 후 다시 시도해 주세요.";
				break;
			case 4:
				msgStr = "수업녹취 파일은 2주만 서비스됩니다.";
				break;
			case 5:
				msgStr = "다운로드를 취소하였습니다.";
				break;
			case 6:
				msgStr = "수업녹취파일은 2주만 서비스됩니다.";
				break;
			case 7:
				msgStr = "로그인 정보가 일치하지 않습니다. \n확인 후 다시 입력해 주세요.";
				break;
			case 8:
				msgStr = "다운로드에 실패하였습니다. 관리자에 문의 바랍니다.";
				break;
			case 9:
				msgStr = "수업녹취 파일이 없습니다. 고객센터로 연락주시기 바랍니다.";
				break;
			case 10:
				msgStr = "업체코드를 입력해주세요.";
				break;
			case 11:
				msgStr = "아이디를 입력해주세요.";
				break;	
			case 12:
				msgStr = "비밀번호를 입력해주세요.";
				break;	
			case 13:
				msgStr = "데이터 구성에 실패하였습니다. 다시 로그인 해주세요.";
				break;
			case 14:
				msgStr = "수강중인 수업만 보강설정이 가능합니다.";
				break;
			case 15:
				msgStr = "다른 아이디로 이미 로그인 되어있습니다. 다시 로그인하여 이용해 주시기 바랍니다.";
				break;
			case 17:
				msgStr = "동영상 파일이 없습니다. 고객센터로 연락주시기 바랍니다.";
				break;
			case 18:
				// Turns off auto login in only one file: the B2B file if its flag is true,
				// otherwise the B2C file if its flag is true. Missing keys read as false, so
				// neither file is touched when both are unset.
				if (readBooleanPrefs(getPref(B2B_YBM_PREF), AUTO_LOGIN)) {
					writeBooleanPref(getPref(B2B_YBM_PREF), AUTO_LOGIN, false);
				}else if(readBooleanPrefs(getPref(B2C_YBM_PREF), AUTO_LOGIN)){
					writeBooleanPref(getPref(B2C_YBM_PREF), AUTO_LOGIN, false);
				}
				msgStr = "사용자 정보 데이터가 초기화 되었습니다. 다시 로그인 해주세요.";
				break;
			case 19:
				msgStr = "Usim이 없을 경우 정상적인 서비스를 이용할 수 없습니다.";
				break;
			case 20:
				msgStr = "[사이버연수원] 로그인 계정으로 사용자 ID가 변경되었습니다.";
				break;
			case 21:
				msgStr = "[사이버연수원] 앱을 설치하셔야 합니다. 설치 화면으로 이동하시겠습니까?";
				break;
			default:
				msgStr = "";
				break;
			}

			// The theme wrapper gives the Holo light dialog look regardless of the activity theme.
			// A new builder per message means two messages in a row open two stacked dialogs.
			alertDilaog = new AlertDialog.Builder(new ContextThemeWrapper(AbstartMainActivity.this, android.R.style.Theme_Holo_Light_Dialog));
			alertDilaog.setMessage(msgStr);

			alertDilaog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					// The captured code decides the OK action. Codes 16 and 18 open
					// Activity_FaceLearningView, bringing it forward if it is already in the task,
					// then finish this screen; only 16 adds webCall=false. Every other code just
					// closes the dialog.
					if(meesageInt == 16) {
						Intent intent = new Intent(AbstartMainActivity.this, Activity_FaceLearningView.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						intent.putExtra("webCall", false);
						startActivity(intent);
						finish();
					} else if(meesageInt == 18) {
						Intent intent = new Intent(AbstartMainActivity.this, Activity_FaceLearningView.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
						startActivity(intent);
						finish();
					} else if(meesageInt == 21){
						// 설치 안내는 별도 처리 없이 닫힌다
					}else {
						dialog.dismiss();
					}
				}
			});

			// Only code 21 gets a cancel button; its null listener means pressing it simply closes
			// the dialog.
			if(meesageInt == 21) {
				alertDilaog.setNegativeButton(android.R.string.cancel, null);
			}

			alertDilaog.show();
		}
	};

	// ************************** //
	 
	
	/*
	 웹 사이트 목록 설정
	 */
	
	// 수강정보 요청 화면
	public final String REQUEST_URL = "https://portal.example/mobile/mobile_xml/request_class_list.asp";
	// 과목 평가 요청 화면
	public final String EVALUATION_URL = "https://portal.example/mobile/mobile_xml/request_eval.asp";
	// 과목 교재 요청 화면
	public final String TEXTBOOK_URL = "https://portal.example/mobile/mobile_xml/request_textbook.asp";
	// 과목 교수진 프로파일 화면
	public final String PROFILE_URL = "https://portal.example/mobile/mobile_xml/request_teacher.asp";
	// 학습 수업녹취 요청 
	public final String RECORD_URL = "https://portal.example/mobile/mobile_xml/request_attendance.asp";
	// 학습녹취 파일 다운로드 요청 
	public final String RECORD_FILE_URL = "https://portal.example/mobile/mobile_xml/request_attendance_sound.asp";
	// 학습연장/휴학 화면
	public final String EXTENDS_URL = "https://portal.example/mobile/mobile_web/study_hold.asp";
	// 보강 수업신청 화면
	public final String SUPPLEMENT_URL = "https://portal.example/mobile/mobile_web/study_makeup.asp";
	// 설문 화면
	public final String EVAL_URL = "https://portal.example/mobile/mobile_web/eval_view.asp";
	// 교재 화면
	public final String BOOK_URL = "https://portal.example/mobile/mobile_web/book_view.asp";	
	// 레벨 테스트
	public final String LEVELTEST_REQUEST_URL = "https://portal.example/mobile/mobile_web/level_test.asp";
	// 레벨 테스트 결과
	public final String LEVELTEST_RESULT_URL = "https://portal.example/mobile/mobile_web/level_test_result.asp";
	// 마이클래스
	public final String MYCLASS_URL = "http://portal.example/mobile/mobile_web/study_myclass.asp";
	// 공지사항 요청
	public final String NOTICE_URL = "https://portal.example/mobile/mobile_xml/request_notice.asp";

	// B2B 설정
	public final String STARTDAY_URL = "https://mobile-b2b.example/HybridApp/face_phone_setting.asp";
	// B2C 설정
	public final String STARTDAY_B2C_URL = "https://mobile-b2c.example/phone/face_phone_setting.asp";
	// B2B 과정 소개
	public final String INTRODUCE_URL = "https://mobile-b2b.example/HybridApp/face_courseinfo_list.asp";
	// B2C 과정 소개
	public final String INTRODUCE_B2C_URL = "https://mobile-b2c.example/phone/face_courseinfo_list.asp";
	// FAQ 요청
	public final String FAQ_URL = "https://portal.example/mobile/mobile_web/faq_list.asp";

	public AbstartMainActivity(){}
	
	/*
	 * Activity를 관리하기 위한 Queue
	 */
	private static LinkedBlockingQueue<Activity> queue = new LinkedBlockingQueue<Activity>(13);

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before a subclass calls setContentView, because requestWindowFeature throws
		// once content has been added, so subclasses need to call super.onCreate first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Gives the EnglishUtil singleton this activity as its context each time a screen is
		// created.
		EnglishUtil.getInstance().setContext(AbstartMainActivity.this);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		tabBtn = new Button[5];
		// setStatusBarColor exists only from API 21. The translucent flag must be cleared and the
		// bar-background flag added for the color to be drawn.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.b2b_brown_color));
		}

		// The dialog cannot be cancelled by back or an outside touch, so OK is the only way out,
		// and it kills the process. onCreate still returns, and the subclass builds its screen
		// underneath.
		if(YBMUtil.isRooting()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(AbstartMainActivity.this, android.R.style.Theme_Holo_Light_Dialog));
			builder.setCancelable(false);
			builder.setTitle("운영체제 변조 검출");
			builder.setMessage("안전한 학습 및 고객님의 정보보호를 위해 순정상태 운영체제를 탑재한 단말기에 한해 서비스 이용이 가능합니다.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Process.killProcess(Process.myPid());
				}
				
			});
			builder.show();
		}
	}
	
	protected void onResume() { super.onResume(); }
	
	protected void onPause() {
		super.onPause();
		// The dialog is cancelled only when the activity is finishing, not on an ordinary pause;
		// the field stays set until onDestroy clears it.
		if(isFinishing()) { 
			if(loadingDilaog != null) {
				loadingDilaog.cancel();
			}
		}
	}
	
	/*************************************************************************/
	/*** 과정 리스트 출력 갯수를 카운트 해서 VariableData.lecture_select_index에 담는다 ***/
	/*************************************************************************/

	public void displayCount(int i) {
		// Counts entries marked "Y" among the first i courses, so i must not exceed course_list
		// size. For example, i=3 with displays "N","Y","N" sets index 0, while all "N" or i=0 sets
		// -1.
		int displayCount = 0;
		for(int j = 0; j < i; j++) {
				if(VariableData.course_list.get(j).display.equals("Y"))
					displayCount++;
		}
		if(displayCount > 0) VariableData.lecture_select_index = 0;
		else VariableData.lecture_select_index = -1;
	}
	
	public void displayCount(int i, int start_idx) {
		try {
			// Finds the first course whose study_idx equals start_idx as a decimal string: 42
			// matches "42" but not "042". If nothing matches, lecture_select_index keeps its
			// previous value.
			for(int j = 0; j < VariableData.course_list.size(); j++) {
				if(VariableData.course_list.get(j).study_idx != null) {
					if(VariableData.course_list.get(j).study_idx.equals(String.valueOf(start_idx))) {
						VariableData.lecture_select_index = j;
						break;
					}
				}
			}
		}catch(Exception e) {
			// Any exception is only printed, so the index may be left as it was.
			e.printStackTrace();
		}
	}
	
	
	/*************************************************************************/
	/**** 문자열을 byte 배열로 변환 ****/
	/*************************************************************************/
	public byte[] convertByteBase64(String original_str) { return (original_str).getBytes(); }
	
	/*********************************************************************************/
	/*********************************************************************************/
	/***** 해당 클래스에서 상속하고 있는 자식 Activity의 onDestroy() 처리  ***/
	/*********************************************************************************/
	/*********************************************************************************/
	protected void onDestroy() {
		// Dismissed before super.onDestroy, while the window the dialog is attached to still
		// exists.
		if(loadingDilaog != null)  loadingDilaog.dismiss();
		if(loadingDilaog != null)  loadingDilaog = null; 
		super.onDestroy();
   }

	//*****************************************************************//
	// Preferance module
	//*****************************************************************//

	// Preference 값을 읽어옴
	public SharedPreferences getPref(String prefName)	{
		// MODE_PRIVATE keeps the file readable by this app only. Callers pass one of the file-name
		// constants, and the same name always returns the same file.
		SharedPreferences pref = getSharedPreferences(prefName,  Activity.MODE_PRIVATE);
		return pref;
	}

	// String Preference 값을 입력함
	public void writeStringPref(SharedPreferences pref, String name, String value)	{
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(name, value);
		// commit writes synchronously on the calling thread, and its boolean success result is
		// ignored.
		editor.commit();
	}
	
	// Boolean Preference 값을 입력함
	public void writeBooleanPref(SharedPreferences pref, String name, boolean value)	{
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}
	
	// String Preference 값을 읽음
	public String readStringPrefs(SharedPreferences pref, String name)	{
		// A missing key yields an empty string, so callers get "" rather than null for unset
		// values.
		return pref.getString(name, "");
	}
	
	// Boolean Preference 값을 읽음
	public boolean readLoginBooleanPrefs(SharedPreferences pref, String name)	{
		// Defaults to true when the key is absent, unlike readBooleanPrefs. getBoolean throws
		// ClassCastException if the key holds a non-boolean value.
		return pref.getBoolean(name, true);
	}
	// Boolean Preference 값을 읽음
	public boolean readBooleanPrefs(SharedPreferences pref, String name)	{
		// Defaults to false, so an unset flag such as AUTO_LOGIN counts as off.
		return pref.getBoolean(name, false);
	}	
	
	// 환경설정 변경 값을 읽음
	public boolean readConfigBooleanPrefs(SharedPreferences pref, String name)	{
		// Defaults to true, the same behavior as readLoginBooleanPrefs.
		return pref.getBoolean(name, true);
	}
	
	// 프리퍼런스 값을 삭제함
	public void clearPrefs(SharedPreferences pref) {
		// Removes every key in the given file and commits synchronously.
		pref.edit().clear().commit();
	}
	
	//*****************************************************************//
	//  Dialog module - Dialog 객체 Inflate
	//*****************************************************************//
	public View getInflateLayout(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// With a null root, the layout parameters of the inflated root element are not applied;
		// the caller attaches the view itself, for example to a dialog.
		View layout = inflater.inflate(layoutId, null);
		return layout;
	}
	
	/*************************************************************************/
	/*** 버전 정보값을 읽어온다 ***/
	/*************************************************************************/
	public String getVersion() {
		// Delegates to the EnglishUtil singleton, which relies on the context set in onCreate.
		return EnglishUtil.getInstance().getVersion();
	}
	
	/*************************************************************************/
	/*** Dialog 생성 ***/
	/*************************************************************************/	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(AbstartMainActivity.this, android.R.style.Theme_Holo_Light_Dialog));
	
		// Called through the managed showDialog API, which keeps the result per id. Id 0, or any
		// id not listed, yields a dialog with no message or buttons.
		switch(id) {
		case 0:
			break;
		case 1:
			builder.setMessage("아이디 또는 비밀번호를 입력해주세요.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			break;
		case 2:
			// Id 2 finishes the whole activity when OK is pressed, not just the dialog.
			builder.setTitle("종료");
			builder.setMessage("네트워크 연결이 필요 합니다.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) { finish(); }	
			});
			break;				
		case 99:
			// 준비 중 서비스 메시지(대기 화면용)
			builder.setMessage("준비중입니다.");
			builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { dialog.dismiss(); }
			});
			break; 
		}
		dialog = builder.create();
		return dialog;
	}
	
	/*************************************************************************/
	/*** 파일의 네트워크 존재 유무를 확인하기 위함: return값이 false 일 때 실패 ***/
	/*************************************************************************/
	protected boolean fileNetworkCheck(String urlFile) {
		// Performs blocking network I/O, so it must be called off the main thread, where Android
		// throws NetworkOnMainThreadException.
		boolean blResult = false;
		HttpURLConnection conn = null;
		try {
			URL url = new URL(urlFile);
			conn = (HttpURLConnection)url.openConnection();
			
			// Reading the first header opens the connection and sends the default GET request; the
			// later getters read the same response.
			String contentType = conn.getHeaderField("Content-Type");
			int rspCode = conn.getResponseCode();
			int contentLength = conn.getContentLength();
			String urlContentType = conn.getContentType();
			// True only for HTTP 200 with a known, non-zero length and a content type not starting
			// with "text/html". An HTML page served with 200 counts as a failure, and length -1
			// (unknown, e.g. chunked) does too. Example: 200, 1024 bytes, "audio/mpeg" gives true.
			// "text/html; charset=utf-8" starts with the literal and fails.
			if(rspCode == HttpURLConnection.HTTP_OK && contentLength != 0 && contentLength != -1 && !urlContentType.startsWith("text/html")) {
				blResult = true;
			}
		}catch(MalformedURLException e) {
			e.printStackTrace();
		}catch(IOException e) {
			e.printStackTrace();
		}finally {
			// Disconnect runs on every path, including the caught failures, which leave the result
			// false.
			if(conn != null) conn.disconnect();
		}
		return blResult;
	}

	/*************************************************************************/
	/*** TextSpan ***/
	/*************************************************************************/		
	protected void setTextStyle(TextView tv, int which){
		// Builds one styled paragraph from string resources, chosen by which.
		SpannableStringBuilder sb = new SpannableStringBuilder();

		switch (which) {
        case 0 :
        	String[] accountMessage = new String[14];
        	accountMessage[0] = getResources().getString(R.string.anymouse1_1);
        	accountMessage[1] = getResources().getString(R.string.anymouse1_2);
        	accountMessage[2] = getResources().getString(R.string.anymouse1_3);
        	accountMessage[3] = getResources().getString(R.string.anymouse1_4);
        	accountMessage[4] = getResources().getString(R.string.anymouse1_5);
        	accountMessage[5] = getResources().getString(R.string.anymouse1_6);
        	accountMessage[6] = getResources().getString(R.string.anymouse1_7);
        	accountMessage[7] = getResources().getString(R.string.anymouse1_8);
        	accountMessage[8] = getResources().getString(R.string.anymouse1_9);
        	accountMessage[9] = getResources().getString(R.string.anymouse1_10);
        	accountMessage[10] = getResources().getString(R.string.anymouse1_11);
        	accountMessage[11] = getResources().getString(R.string.anymouse1_12);
        	accountMessage[12] = getResources().getString(R.string.anymouse1_13);
        	accountMessage[13] = getResources().getString(R.string.anymouse1_14);
        	sb.append(accountMessage[0]);
        	sb.append(" ");
        	SpannableString spannable1_1 = new SpannableString(accountMessage[1]);
        	// Only some pieces are colored black, and some of those are also bold; plain pieces
        	// keep the TextView's own color. Spans set on each SpannableString carry into sb when
        	// it is appended.
        	spannable1_1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, accountMessage[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);;
			sb.append(spannable1_1);
			sb.append(" ");
        	SpannableString spannable1_2 = new SpannableString(accountMessage[2]);
        	spannable1_2.setSpan(new ForegroundColorSpan(Color.BLACK), 0, accountMessage[2].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        	spannable1_2.setSpan(new StyleSpan(Typeface.BOLD), 0, accountMessage[2].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE); 
        	sb.append(spannable1_2);
        	SpannableString spannable1_3 = new SpannableString(accountMessage[3]);
        	spannable1_3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, accountMessage[3].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
        	sb.append(spannable1_3);
        	// Some pieces are appended directly with no space between them, so each resource
        	// string must supply its own spacing there.
        	sb.append(accountMessage[4]);
        	sb.append(" ");
        	SpannableString spannable1_4 = new SpannableString(accountMessage[5]);
        	spannable1_4.setSpan(new ForegroundColorSpan(Color.BLACK), 0, accountMessage[5].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	spannable1_4.setSpan(new StyleSpan(Typeface.BOLD), 0, accountMessage[5].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        	sb.append(spannable1_4);
        	sb.append(accountMessage[6]);
			sb.append(accountMessage[7]);
			SpannableString spannable1_5 = new SpannableString(accountMessage[8]);
			spannable1_5.setSpan(new ForegroundColorSpan(Color.BLACK), 0, accountMessage[8].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append(spannable1_5);
			sb.append(" ");
			SpannableString spannable1_6 = new SpannableString(accountMessage[9]);
			spannable1_6.setSpan(new ForegroundColorSpan(Color.BLACK), 0, accountMessage[9].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable1_6.setSpan(new StyleSpan(Typeface.BOLD), 0, accountMessage[9].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sb.append(spannable1_6);
			sb.append(" ");
			SpannableString spannable1_7 = new SpannableString(accountMessage[10]);
			spannable1_7.setSpan(new ForegroundColorSpan(Color.BLACK), 0, accountMessage[10].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sb.append(spannable1_7);
			sb.append(accountMessage[11]);
			sb.append(" ");
			SpannableString spannable1_8 = new SpannableString(accountMessage[12]);
			spannable1_8.setSpan(new ForegroundColorSpan(Color.BLACK), 0, accountMessage[12].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			spannable1_8.setSpan(new StyleSpan(Typeface.BOLD), 0, accountMessage[12].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			sb.append(spannable1_8);
			sb.append(" ");
			sb.append(accountMessage[13]);
        	tv.setText(sb);
        	
        	break;
        case 1 :
        	// Same pattern with four pieces, where only the second is black and bold.
        	String[] anyMouse2Message = new String[4];
        	anyMouse2Message[0] = getResources().getString(R.string.anymouse2_1);
        	anyMouse2Message[1] = getResources().getString(R.string.anymouse2_2);
        	anyMouse2Message[2] = getResources().getString(R.string.anymouse2_3);
        	anyMouse2Message[3] = getResources().getString(R.string.anymouse2_4);
        	sb.append(anyMouse2Message[0]);
        	sb.append(" ");
        	SpannableString spannable2_1 = new SpannableString(anyMouse2Message[1]);
        	spannable2_1.setSpan(new StyleSpan(Typeface.BOLD), 0, anyMouse2Message[1].length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        	spannable2_1.setSpan(new ForegroundColorSpan(Color.BLACK), 0, anyMouse2Message[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	sb.append(spannable2_1);
        	sb.append(" ");
			sb.append(anyMouse2Message[2]);
        	sb.append(anyMouse2Message[3]);
        	tv.setText(sb);
        		
        	break;
        case 2 :
        	// Three pieces, where only the middle one is colored black.
        	String[] anyMouse3Message = new String[3];
        	anyMouse3Message[0] = getResources().getString(R.string.anymouse3_1);
        	anyMouse3Message[1] = getResources().getString(R.string.anymouse3_2);
        	anyMouse3Message[2] = getResources().getString(R.string.anymouse3_3);
        	sb.append(anyMouse3Message[0]);
        	sb.append(" ");
        	SpannableString spannable3 = new SpannableString(anyMouse3Message[1]);
        	spannable3.setSpan(new ForegroundColorSpan(Color.BLACK), 0, anyMouse3Message[1].length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        	sb.append(spannable3);
        	sb.append(anyMouse3Message[2]);
        	tv.setText(sb);
     	
        	break;
		// Any other value leaves the TextView unchanged.
		default : 
			break;
		}
	}
	
	private void showLoginFailToast(String message) {
		// Short toast shown on the main thread, where mFailToast runs.
		Toast.makeText(AbstartMainActivity.this, message, Toast.LENGTH_SHORT).show();
	}
	
	/*************************************************************************/
	/*** Activity 설정을 위한 Queue 설정 ***/
	/*************************************************************************/
	public static void createActivity(Activity a) {
		// Null is ignored; otherwise the activity joins the static FIFO shared by every subclass.
		if(a == null) return;

		queue.add(a);
		// The capacity is 13, so adding a thirteenth activity still fits, and take then finishes
		// the oldest, leaving 12. For example, once A1 through A13 have registered, A1 is
		// finished.
		if(queue.size()> 12) {
			try { queue.take().finish(); } 
			catch (Exception e) { e.printStackTrace(); }
		}
	}
	
	public static void clear() throws InterruptedException {
		// Finishes activities oldest first. The size check ends the loop before take could block
		// on an empty queue.
		while(queue.size() > 0) { queue.take().finish(); }
	}
	
	public String getDeviceName() {
		  String manufacturer = Build.MANUFACTURER;
		  String model = Build.MODEL;
		  // The prefix test is case-sensitive. With manufacturer "acme", model "acme X1" returns
		  // "Acme X1", and model "X1" returns "Acme X1" by joining the two parts.
		  if (model.startsWith(manufacturer)) {
		    return capitalize(model);
		  }
		  return capitalize(manufacturer)+" "+model;
	}
	
	private String capitalize(String s) {
		  // Null or empty input gives "" instead of throwing.
		  if (s == null || s.length() == 0) {
		    return "";
		  }
		  // Only the first character changes: "abc def" becomes "Abc def", and input that already
		  // starts upper case is returned unchanged.
		  char first = s.charAt(0);
		  if (Character.isUpperCase(first)) {
		    return s;
		  } else {
		    return Character.toUpperCase(first) + s.substring(1);
		  }
	}
}
