/*
 * Hosts a WebView that shows a lecture page and turns its "sendToApp" navigations into lesson
 * playback. A request is matched to a lesson in the shared Struct lists, and then one of three
 * things happens: a local file plays, the lesson is queued for download through DownLoadTask, or
 * it streams, with both players started for a result. When the player returns, onActivityResult
 * reads the study time and position, passes them to setAttendStudy for saving and attendance
 * reporting, and sets them as this activity's result. The Handler fields let other threads show
 * and close dialogs on the main thread. The progressDialog and alertDialog fields hold whichever
 * dialog was created last.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.ixlefen.aquaplayer.player.AquaWebPlayer;
import com.ixlefen.aquasdk.AquaGlobal;
import com.ixlefen.player.util.Logger;
import com.ixlefen.player.util.Preferences;
import com.ixlefen.player.util.QueBase;
import com.ixlefen.sdk.dao.Content;
import com.ixlefen.sdk.dao.Customer;
import com.ixlefen.sdk.dao.DownLoadContext;
import com.ixlefen.sdk.manager.CDNContentManager;
import com.ixlefen.sdk.manager.CDNLMSManager;
import com.ixlefen.sdk.manager.CDNSystemManager;
import com.ixlefen.sdk.util.DownLoadInfo;
import com.ixlefen.sdk.util.DownLoadTask;
import com.calvaria.sisa.com.DRM.Cryptographer;
import com.calvaria.sisa.com.etc.Struct;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.ActivityWakeLock;
import com.calvaria.sisa.com.util.VideoEnabledWebChromeClient;
import com.calvaria.sisa.com.util.VideoEnabledWebView;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.util.modHTTP;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 모바일 웹 컨텐츠 보기 페이지 */
public class Activity_LectureWebView  extends ActivityWakeLock implements DownLoadTask.DownloadListener {

	/** 강의 웹페이지 TYPE */
	public static final String INTENT_DATA_VOD_TYPE = "intent_data_vod_type";
	/** 마지막 학습 위치치 */
	public static final String INTENT_DATA_LAST_STUDY_POINT = "intentn_data_last_study_point";
	/** 대상 차시 인덱스 */
	public static final String INTENT_DATA_LESSON_INDEX = "intent_data_lesson_index";
	/** 실제 재생 시간 체크 여부 */
	public static final String INTENT_DATA_ATTEND_CHECK = "intent_data_attend_check";
	/** 학습할 강의의 위치 */
	public static final String INTENT_DATA_VOD_PATH = "intent_data_vod_path";

	/**
	 * Extra keys read as strings by initVariable; each matching DATA_ field is null when its extra
	 * is absent.
	 */
	public static final String INTENT_DATA_USER_CP = "intent_data_user_cp";
	public static final String INTENT_DATA_ID = "intent_data_id";
	public static final String INTENT_DATA_CID = "intent_data_cid";
	public static final String INTENT_DATA_T1 = "intent_data_t1";
	public static final String INTENT_DATA_LEC_IDX = "intent_data_lec_idx";
	/**
	 * Must hold a 1-based number string: startDownloadVODThread parses it and subtracts one, so
	 * "3" selects lesson list element 2.
	 */
	public static final String INTENT_DATA_SEC = "intent_data_sec";
	public static final String INTENT_DATA_LECTURE_TITLE = "intent_data_lecture_title";

	/**
	 * Read as ints; a missing lecture type gives -1, which initVariable answers with an alert that
	 * finishes the activity.
	 */
	public static final String INTENT_DATA_LECTURE_TYPE = "intent_data_lecture_type";
	public static final String INTENT_DATA_LECTURE_INDEX = "intent_data_lecture_index";
	/** 학습 시간 */
	public static final String INTENT_RETURN_DATA_STUDY_TIME = "intent_return_data_study_time";
	/** 동영상 마지막 위치 */
	public static final String INTENT_RETURN_DATA_LAST_POS = "intent_return_data_last_pos";

	/** 진행 강의 */
	public static final int LECTURE_TYPE_PROCEED = 1;
	/** 복습 강의 */
	public  static final int LECTURE_TYPE_REVIEW = 2;

	/**
	 * Filled from the launching intent by initVariable before the page loads; DATA_VOD_PATH is
	 * both the first URL loaded and the prefix that decides whether the back key leaves the
	 * screen.
	 */
	public  String DATA_VOD_TYPE = "";
	public  String DATA_LESSON_INDEX = "";
	public  String DATA_VOD_PATH = "";
	public  String DATA_USER_CP = "";
	public  String DATA_ID = "";
	public  String DATA_CID = "";
	public  String DATA_T1 = "";
	public  String DATA_LEC_IDX = "";
	public  String DATA_SEC = "";
	public  String DATA_TITLE = "";
	public  boolean DATA_ATTEND_CHECK;
	/**
	 * Never left at 0: initVariable and onKeyDown raise 0 to 1.
	 */
	public  long DATA_LAST_STUDY_POINT;

	/**
	 * Handlers built with the no-argument constructor bind to the looper of the thread that
	 * creates them, here the main thread during activity construction, so worker threads can post
	 * dialog work through them.
	 */
	private Handler hShowAttendProgressDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			/** 출석 정보 Progress 표시 */
			showAttendProgressDialog();
		}
	};

	/**
	 * The attendance spinner and the download bar share the progressDialog field, so this closes
	 * whichever of the two was created last; a missing or already closed dialog is ignored.
	 */
	private Handler hCloseProgressDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * msg.obj is the message text and arg1 equal to 1 makes the alert's button also finish the
	 * activity; requestShowAlertDialogHandler builds messages in this form.
	 */
	private Handler hShowAlertDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showAlertDialog(msg.obj.toString(), (1 == msg.arg1)? true : false);
		}
	};

	/**
	 * Used by completeDownloadListener; the dialog it shows only closes on its button, whatever
	 * arg1 holds.
	 */
	private Handler hShowReListAlertDialog = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ShowReListAlertDialog(msg.obj.toString(), (1 == msg.arg1)? true : false);
		}
	};

	/**
	 * arg1 carries the maximum for the new horizontal progress bar.
	 */
	private Handler hShowDownloadProgressDialog = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			showDownloadProgressDialog(msg.arg1);
		}
	};

	/**
	 * Same message layout as hShowAlertDialog; the resulting dialog always finishes the activity
	 * from its button.
	 */
	private Handler hShowNoListAlertDialog = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ShowNoListAlertDialog(msg.obj.toString(),(1 == msg.arg1)? true : false);
		}
	};

	/**
	 * Opens the retry/cancel dialog that sets the static download and network flags.
	 */
	private Handler hShowNetwordkAlertDialog = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			ShowNetwordkAlertDialog(msg.obj.toString(),(1 == msg.arg1)? true : false);
		}
	};

	/**
	 * The new maximum is applied only while a progress dialog is showing.
	 */
	private Handler hSetProgressMax = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setProgressMax(msg.arg1);
		}
	};

	/**
	 * Self-polling refresh: while downloadingSize is below downloadSize it copies the count into
	 * the bar and posts itself again after 100 ms. With downloadSize 1000 and downloadingSize 400
	 * the bar shows 400 and checks again; once they are equal the loop stops.
	 */
	private Handler hShowProgressPer = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(downloadingSize < downloadSize) {
				progressDialog.setProgress(downloadingSize);
				hShowProgressPer.sendEmptyMessageDelayed(0, 100);
			}
		}
	};

	/**
	 * Click listener that carries a lesson index; callers subclass it and override onClick, and
	 * the base onClick does nothing.
	 */
	public class Interface_AlertData implements DialogInterface.OnClickListener {

		/** Alert Dialog가 실행되기 전에 호출되어야 합니다. */
		public int index = -1;

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}

	}

	/**
	 * DOWNLOAD_URL takes two %s values, the encrypted parameter block and RANDOM_KEY as the ak
	 * query value.
	 */
	private static final int DOWNLOAD_BLOCK_SIZE = 1024;
	private static final String DOWNLOAD_DRM_PORT = "10036";
	private static String DOWNLOAD_URL = "http://203.0.113.10:" + DOWNLOAD_DRM_PORT + "/DownloadRequest?param=%s&ak=%s";
	/**
	 * The same key is given to Cryptographer.EncryptParams and sent in clear in the URL.
	 */
	private static final String RANDOM_KEY = "321";

	/**
	 * Builds the URL that getVODSize queries. It encrypts the normalized device id, the content
	 * id, an expiry stamp three months ahead and a wireless flag, then fills both slots of
	 * DOWNLOAD_URL.
	 */
	public static String getDownloadUrl(Activity activity, String CID)
	{
		String exprDate = getExprDate();
		String param = Cryptographer.EncryptParams("UserID", checkDeviceID(activity), "PD", CID, exprDate, getWirelessStatus(activity), RANDOM_KEY);
		String result = String.format(DOWNLOAD_URL, param, RANDOM_KEY);
		YBMLog.i("test", "CID : " + CID);
		YBMLog.i("test", "CID Make URL : " + result);
		return result;
	}

	/**
	 * Static, so they are shared by every instance; checkDownloadedVOD and the local playback path
	 * each overwrite them before use.
	 */
	public static String ext;
	public static String path;
	public static String fileName;

	/**
	 * Taken from the application object in onCreate; every download, content lookup and player URL
	 * goes through these.
	 */
	private CDNSystemManager sysManager;
	private CDNContentManager conManager;
	private CDNLMSManager lmsManager;
	private Content conInfo;
	private QueBase queBase;

	/**
	 * Static flags written only by the network and cancel dialog buttons, so their values outlive
	 * this activity instance.
	 */
	private static boolean downloadFlag = false;
	private static boolean networkFlag =false;
	boolean downloadSuccess = false;
	public DownLoadInfo info;
	/**
	 * Filled from the player result in onActivityResult and written into the result intent on back
	 * or when leaving for the class room page.
	 */
	long studyTime = 0;
	long lastPos = 0;
	/**
	 * Position in the WLessonList of the lesson last chosen by the page, or -1; the
	 * download/streaming choice buttons read it later, so it must stay set until they are clicked.
	 */
	int index = -1;
	boolean bAttendCheck = false;
	int lectureType;
	private int lectureIndex;
	private int lessonIndex;
	/**
	 * Start position handed to the player; both playback paths reset it to 0 before launching.
	 */
	private long lastLessonPos;
	/**
	 * Byte counters compared by hShowProgressPer; downloadSize also sizes the bar again when the
	 * user declines to stop a download.
	 */
	int downloadSize;
	int downloadingSize;
	ProgressDialog progressDialog;
	/**
	 * Holds the launching intent itself and doubles as the result intent, so extras put on it are
	 * what the caller receives.
	 */
	private Intent intent;
	private AlertDialog dialog;
	private AlertDialog alertDialog;
	private VideoEnabledWebChromeClient webChromeClient;
	private VideoEnabledWebView webView;
	private AlertDialog.Builder WalertDialog;

	/**
	 * Static and set back to true at the start of each download and on retry.
	 */
	private static boolean SocketTimeoutExceptionFlag = true;
	private static boolean ProtocolExceptionFlag = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_lecture_webview);

		// Needs the application class to be AquaGlobal; any other class makes this cast throw.
		AquaGlobal aquaGlobal = (AquaGlobal)getApplicationContext();
		this.sysManager = aquaGlobal.getSystemMgr();
		this.conManager = aquaGlobal.getContentMgr();
		this.lmsManager = aquaGlobal.getLmsMgr();
		this.queBase = aquaGlobal.getQueBase();

		// Must come before loadUrl, which needs DATA_VOD_PATH, and it sets an initial OK result so
		// an early exit still reports defaults.
		initVariable();
		// Fires a broadcast from a background thread and does not wait for any receiver.
		initDRM();

		webView = (VideoEnabledWebView)findViewById(R.id.webview);
		// All link handling goes through WebClient, which routes app commands and blocks
		// navigation while offline.
		webView.setWebViewClient(new WebClient());

		View nonVideoLayout  = findViewById(R.id.nonVideoLayout);
		ViewGroup videoLayout = (ViewGroup)findViewById(R.id.videoLayout);
		View loadingView = getLayoutInflater().inflate(R.layout.view_loading_video, null);
		// Swaps the page layout for the video layout when page video goes fullscreen; the empty
		// onProgressChanged means no loading progress is shown.
		webChromeClient = new VideoEnabledWebChromeClient(nonVideoLayout, videoLayout, loadingView, webView)
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
			}
		};
		// While the video is fullscreen, the window hides the status bar and keeps the screen on,
		// and on API 14 and up the system bars go low profile; leaving fullscreen clears both
		// flags and shows the bars again.
		webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback()
		{
			@SuppressLint("NewApi")
			@Override
			public void toggledFullscreen(boolean fullscreen)
			{
				// 전체화면 전환 시 상태바 및 화면 꺼짐 설정 변경
				if (fullscreen)
				{
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
					}
				}
				else
				{
					WindowManager.LayoutParams attrs = getWindow().getAttributes();
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
					attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
					getWindow().setAttributes(attrs);
					if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					{
						getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
					}
				}

			}
		});

		// The page is requested with a fixed user agent, JavaScript and DOM storage enabled, and
		// built-in pinch zoom.
		WebSettings webSettings = webView.getSettings();
		webSettings.setUserAgentString(VariableData.CON_USERAGENT);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true); // you zoom in out support
		webSettings.setDomStorageEnabled(true);
		webView.loadUrl(DATA_VOD_PATH);

		// With play style 0 or 1 a separate dialog activity opens over the page on launch; style 2
		// or any other value skips it.
		switch( Variable.VOD_PLAY_STYLE ) {
			case 0:
			case 1:
				/** 다운로드 여부 판단 Dialog open */
				Intent intent = new Intent(Activity_LectureWebView.this, AlertDialog_LectureWebView.class);
				startActivity(intent);
			break;
		}

	}

	/**
	 * Sends the refresh broadcast off the main thread; no result is read back.
	 */
	private void initDRM() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent("android.service.action.REFRESH_MODE");
				sendBroadcast(intent);
			}
		}).start();
	}

	/**
	 * Maps the checkWiFi code to the flag sent with download parameters: 1 gives 0 and every other
	 * code, including error codes, gives 1.
	 */
	private static int getWirelessStatus(Activity activity)
	{
		if( modGlobal.checkWiFi(activity) == 1 )
			return 0;
		else
			return 1;
	}

	/**
	 * Normalizes Variable.YBM_DRM_KEY by turning a leading country prefix into 0. "+82123" becomes
	 * "0123" and "82+123" becomes "0123". The key needs at least three characters, because a
	 * two-character key that fails the first test makes substring(0, 3) throw.
	 */
	private static String checkDeviceID(Activity activity)
	{
		String UserID = Variable.YBM_DRM_KEY;
		if(UserID.substring(0, 2).equals("+8")) {
			UserID = UserID.replace("+82", "0");
		} else if(UserID.substring(0, 3).equals("82+")) {
			UserID = UserID.replace("82+", "0");
		} else if(UserID.substring(0, 2).equals("82")) {
			// String.replace acts on every occurrence, not just the prefix, so "82182" becomes
			// "010".
			UserID = UserID.replace("82", "0").replace("+", "");
		}

		return UserID;
	}

	/**
	 * Returns the date three months from now as yyyyMMdd. Calendar.add carries into the next year
	 * and clamps the day to the target month's length. MONTH is zero-based, hence the +1, and
	 * month and day are padded to two digits, so month index 2 and day 5 give "03" and "05".
	 */
	private static String getExprDate()
	{
		StringBuilder sbExprDate = new StringBuilder();
		Calendar today = Calendar.getInstance();
		today.add(Calendar.MONTH, 3);
		sbExprDate.append(today.get(Calendar.YEAR));
		int month = today.get(Calendar.MONTH) + 1;
		if(month < 10) {
			sbExprDate.append(0);
		}
		sbExprDate.append(month);
		int day = today.get(Calendar.DATE);
		if(day < 10) {
			sbExprDate.append(0);
		}
		sbExprDate.append(day);
		return sbExprDate.toString();
	}

	class WebClient extends WebViewClient
	{
		/**
		 * Passes every resource request through unchanged.
		 */
		@Override
		@Nullable
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			return super.shouldInterceptRequest(view, url);
		}

		/**
		 * Always returns true, so the WebView never follows a link by itself; pages load only
		 * through the explicit loadUrl calls below.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// The decoded URL is split on "##" and its last piece is taken as a lesson wcid. For
			// "...sendToApp##abc" the code looks for "abc" in the first all_wcid_length entries of
			// the WLessonList.
			if(url.indexOf("sendToApp") >= 0) {
				try {

					String[] params = URLDecoder.decode(url, "utf-8").split("##");
					// The searched length is read from element 0; an empty list throws here and
					// the catch below closes the screen.
					int all_wcid_length = Struct.getWLessonListInstance().get(0).all_wcid_length;
					index = -1;
					for(int i = 0; i < all_wcid_length; i++) {
						if( params[params.length - 1].equals(Struct.getWLessonListInstance().get(i).wcid) ) {
							index = i;
							break;
						}
					}

					if(index != -1) {
						String checkMsg = null;
						// Availability is checked against Variable.list_index, not the matched
						// index; a null or blank message allows playback, and any other text is
						// shown while navigation stops.
						if( (checkMsg = checkAvailableLecture(Variable.list_index, lectureType)) == null || checkMsg.trim().equals("")) {
							// checkMsg is NULL. Lecture is available
						} else {
							// checkMsg is NOT NULL.
							showAlertDialog(checkMsg, false);
							return true;
						}

						// A lesson whose file already exists plays at once without any network
						// prompt; otherwise play style 0 asks the user, 1 downloads and 2 streams.
						if (checkDownloadedVOD(index)) {
							startLectureView_DownloadedVOD(index);
						} else {
							switch (Variable.VOD_PLAY_STYLE) {
								case 0:
									DownloadChoiceshowAlertDialog("강의 재생방식을 선택해 주세요.");
									break;
								case 1:
									startDownloadVOD(index);
									break;
								case 2:
									startStreamingVOD(index);
									break;
							}
						}
					} else {
						showAlertDialog("동영상 확인에 실패하였습니다.", false);
					}
				} catch(Exception ex) {
					// Any failure while decoding or matching, such as an empty lesson list,
					// returns the current result and closes the activity.
					setResult(Variable.RESULT_OK, intent);
					finish();
				}
			} else if(url.indexOf("goMyClass.asp") >= 0) {
				/** 내강의실로 이동 */
				intent.putExtra(INTENT_RETURN_DATA_STUDY_TIME, studyTime);
				// The class room link returns the collected study time and position to the caller
				// and closes the screen instead of loading the page.
				intent.putExtra(INTENT_RETURN_DATA_LAST_POS, lastPos);
				intent.putExtra(Activity_LectureWebView.INTENT_DATA_LESSON_INDEX, getIntent().getIntExtra(INTENT_DATA_LESSON_INDEX, -1));
				intent.putExtra(Activity_LectureWebView.INTENT_DATA_ATTEND_CHECK, getIntent().getBooleanExtra(INTENT_DATA_ATTEND_CHECK, false));
				setResult(Variable.RESULT_OK, intent);
				finish();
			} else {
				// Ordinary links load only when checkWiFi reports 0 or 1; any other code keeps the
				// current page and shows a network alert.
				switch (modGlobal.checkWiFi(Activity_LectureWebView.this)) {
					case 0:
					case 1:
						view.loadUrl(url);
						break;
					default:
						showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", false);
						break;
				}
			}
			return true;
		}
	}

	/** 강의 보기 화면과 콜백 처리할 Intent 기본 정보 처리 */
	private void initVariable() {
		// Reuses the launching intent as the result intent, so the defaults written below become
		// the result if the user leaves early.
		intent = getIntent();

		/** intent Data READ */
		DATA_VOD_TYPE						=	intent.getStringExtra(INTENT_DATA_VOD_TYPE);
		DATA_LAST_STUDY_POINT		=	intent.getLongExtra(INTENT_DATA_LAST_STUDY_POINT, 0);
		// The same key is read as an int when results are built, so the two reads do not see the
		// same extra type.
		DATA_LESSON_INDEX			= intent.getStringExtra(INTENT_DATA_LESSON_INDEX);
		DATA_ATTEND_CHECK		= intent.getBooleanExtra(INTENT_DATA_ATTEND_CHECK, false);
		DATA_VOD_PATH					= intent.getStringExtra(INTENT_DATA_VOD_PATH);
		DATA_USER_CP			= intent.getStringExtra(INTENT_DATA_USER_CP);
		DATA_ID 					= intent.getStringExtra(INTENT_DATA_ID);
		DATA_CID			= intent.getStringExtra(INTENT_DATA_CID);
		DATA_T1		= intent.getStringExtra(INTENT_DATA_T1);
		DATA_LEC_IDX			= intent.getStringExtra(INTENT_DATA_LEC_IDX);
		DATA_SEC 					= intent.getStringExtra(INTENT_DATA_SEC);
		DATA_TITLE = intent.getStringExtra(INTENT_DATA_LECTURE_TITLE);

		// A negative type shows an alert whose button finishes the activity, but onCreate goes on
		// and still loads the page.
		lectureType 					= getIntent().getIntExtra(INTENT_DATA_LECTURE_TYPE, -1);
		if( lectureType < 0 ) {
			showAlertDialog("강의 정보를 가져올 수 없습니다.", true);
		}
		lectureIndex 		= getIntent().getIntExtra(INTENT_DATA_LECTURE_INDEX, 0);

		/** intent Data WRITE */
		intent.putExtra(INTENT_RETURN_DATA_STUDY_TIME, 0);
		/** 0인경우 Default 값으로 1 추가. */
		if( DATA_LAST_STUDY_POINT == 0 ) {
			DATA_LAST_STUDY_POINT = 1;
		}
		// Seeds the result with the raised start point as the last position, and with the lesson
		// index and attend flag copied from the launch extras.
		intent.putExtra(INTENT_RETURN_DATA_LAST_POS, DATA_LAST_STUDY_POINT);
		intent.putExtra(Activity_LectureWebView.INTENT_DATA_LESSON_INDEX, getIntent().getIntExtra(INTENT_DATA_LESSON_INDEX, -1));
		intent.putExtra(Activity_LectureWebView.INTENT_DATA_ATTEND_CHECK, getIntent().getBooleanExtra(INTENT_DATA_ATTEND_CHECK, false));
		setResult(Variable.RESULT_OK, intent);
	}

	/**
	 * The back key first lets the chrome client leave fullscreen video, then walks back through
	 * page history, and closes the screen only from the start page.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode==KeyEvent.KEYCODE_BACK) {
			if (webChromeClient.onBackPressed()) {
				return true;
			}
			YBMLog.i("casper",webView.getUrl() + ";;;;;" + DATA_VOD_PATH);

			// Only lastPos from the player goes into the result here, not DATA_LAST_STUDY_POINT.
			if(DATA_LAST_STUDY_POINT == 0) {
				DATA_LAST_STUDY_POINT = 1;
			}
			intent.putExtra(INTENT_RETURN_DATA_STUDY_TIME, studyTime);
			intent.putExtra(INTENT_RETURN_DATA_LAST_POS, lastPos);
			intent.putExtra(Activity_LectureWebView.INTENT_DATA_LESSON_INDEX, getIntent().getIntExtra(INTENT_DATA_LESSON_INDEX, -1));
			intent.putExtra(Activity_LectureWebView.INTENT_DATA_ATTEND_CHECK, getIntent().getBooleanExtra(INTENT_DATA_ATTEND_CHECK, false));
			if (!webView.getUrl().startsWith(DATA_VOD_PATH)) {
				webView.goBack();
			} else {
				setResult(Variable.RESULT_OK, intent);
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 다운로드/스트리밍 재생방식 선택 Dialog */
	private void DownloadChoiceshowAlertDialog(String msg) {
		// Only the alertDialog field is closed; this choice dialog is kept in the separate dialog
		// field, and its buttons act on the index field chosen by WebClient.
		closeAlertDialog();
		WalertDialog = new Builder(new ContextThemeWrapper(Activity_LectureWebView.this
				, android.R.style.Theme_Holo_Light_Dialog));
		WalertDialog.setMessage(msg);
		WalertDialog.setPositiveButton("다운로드", new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startDownloadVOD(index);
			}
		});

		WalertDialog.setNegativeButton("스트리밍", new  DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				startStreamingVOD(index);
			}
		});

		dialog = WalertDialog.show();
		// The message view exists only after show(), so the text is set and centered afterwards.
		TextView messageView = (TextView)dialog.findViewById(android.R.id.message);
		messageView.setText(msg);
		messageView.setGravity( Gravity.CENTER );
		dialog.show();
	}

	/** 다운로드 진행 */
	private void startDownloadVOD(int index) {
		// Reset at the start of each download.
		SocketTimeoutExceptionFlag = true;
		// checkWiFi code 0 asks for confirmation first, 1 starts at once, and any other code shows
		// a network alert and does nothing.
		switch(modGlobal.checkWiFi(Activity_LectureWebView.this)) {
			case 0:
			/** Data 네크워크 사용을 진행할 것인지 판단을 제시 */
				Interface_AlertData alert = new Interface_AlertData() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startDownloadVODThread(index);
					}
				};
				alert.index = index;
				showDataAlertDialog(alert, "데이터 네트워크를 이용하실 경우 통신 요금이 부과될 수 있습니다. Wi-Fi 연결을 확인하고 이용하시기 바랍니다. 계속 이용하시겠습니까");
				break;
			case 1:
				startDownloadVODThread(index);
				break;
			default:
				showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", false);
				break;
		}
	}

	/** 스트리밍 진행 */
	private void startStreamingVOD(int index) {
		// Same code mapping as startDownloadVOD, ending in the streaming player.
		switch(modGlobal.checkWiFi(Activity_LectureWebView.this)) {
			case 0:
			/** Data 네크워크 사용을 진행할 것인지 판단을 제시 */
				Interface_AlertData alert = new Interface_AlertData() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startLectureView_StreamingVOD(index);
					}
				};
				alert.index = index;
				showDataAlertDialog(alert, "데이터 네트워크를 이용하실 경우 통신 요금이 부과될 수 있습니다. Wi-Fi 연결을 확인하고 이용하시기 바랍니다. 계속 이용하시겠습니까?");
				break;
			case 1:
				startLectureView_StreamingVOD(index);
				break;
			default:
				showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", false);
				break;
		}
	}

	/** VOD 다운로드 전행 시작 */
	private void startDownloadVODThread(int index) {
		// Runs on the calling thread; the transfer itself runs inside DownLoadTask, started by
		// sample_download.
		if(index > -1 && Variable.list_index < Struct.getLessonListInstance().size()) {
			// Takes the lesson title from the lesson list by DATA_SEC while the URL and wcid come
			// from the WLessonList by index; a null or non-numeric DATA_SEC throws
			// NumberFormatException.
			int list_index = Integer.parseInt(DATA_SEC) - 1;
			String URL = Struct.getWLessonListInstance().get(index).wfullurl;

			String wcid = Struct.getWLessonListInstance().get(index).wcid;
			final String titleName = Struct.getLessonListInstance().get(list_index).TITLE;

			// Stores the wcid with the lecture index, lecture title and lesson title in the local
			// database before the download starts; the empty block after the call has no effect.
			Variable.managerDB.saveLecutreTitleData(wcid, DATA_LEC_IDX, DATA_TITLE, titleName ); {

			}

			sample_download(URL, wcid);
		} else {
			showAlertDialog("다운로드 과정에서 문제가 발생하였습니다.", true);
		}
	}

	/** 스트리밍 강의 학습 진행 */
	private void startLectureView_StreamingVOD(int index) {
		try {
			// The free memory figure from modGlobal must exceed 50 or an alert is posted through
			// the handler.
			if(modGlobal.checkAvailableMemory(this) > 50) {
				// These two fields must be set before sample_streaming, which copies them into the
				// player intent.
				lastLessonPos = 0;
				lessonIndex = index;
				sample_streaming(Struct.getWLessonListInstance().get(index).wfullurl);
			} else {
				requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
			}
		} catch (Exception e) {
			e.printStackTrace();
			showAlertDialog("동영상 확인에 실패하였습니다.", false);
		}
	}

	/** 다운로드된 강의 학습 전행 */
	private void startLectureView_DownloadedVOD(int index) {

		// Plays a lesson file that is already stored. For a proceeding lecture with the attend
		// check on, it first requests attendance if the lesson is not yet marked attended; review
		// lectures and already attended lessons skip that step.
		try {

			int byteLen = 0;
			for(int i = 0; i < Struct.getLessonListInstance().size(); i++) {

				if(i == 0) {
					byteLen = byteLen + 0;
				} else {
					for(int j = 0; j < i; j++) {
						byteLen = byteLen + Struct.getLessonListInstance().get(j).wcid_length;
					}
				}

				byteLen = byteLen + Struct.getLessonListInstance().get(i).wcid_length;

			}


			lastLessonPos = 0;
			lessonIndex = index;

			// Same free memory threshold as the streaming path.
			if(modGlobal.checkAvailableMemory(this) > 50) {

				boolean isCheckPassed = false;
				// setAttendStudy returns false only when the network is down; the server request
				// runs later on its own thread, so true here means the request was queued, not
				// that the server accepted it.
				if( lectureType == LECTURE_TYPE_PROCEED ) {
					// 진행 강의
					if (DATA_ATTEND_CHECK) {
						// 출석 처리 가능
						boolean isAttendComplete = (Struct.getLessonListInstance().get(Variable.list_index).bAttended);
						if (isAttendComplete) {
							// 출석 완료된 것은 처리하지 않음.
							isCheckPassed = true;
						} else {
							// 출석 처리 가능, lms 서버에 요청.
							isCheckPassed = setAttendStudy(true, index, 0, 0);
							if (isCheckPassed) {
								// 처리 완료
							} else {
								// 처리 실패
							}
						}
					} else {
						// 출석 처리 불가능
						// 처리필요X.
						isCheckPassed = true;
					}
				} else {
					// 복습 강의.
					isCheckPassed = true;
				}

				// Builds the path as root path, a fixed subfolder and wcid plus ".mp4", then plays
				// it with fixed customer and user ids; callPlayer uses the customer id to look up
				// LMS options and the watermark.
				if( isCheckPassed ) {
					// 모든 처리 완료. 컨텐츠 재생.
					path = sysManager.getRootPath() + "/ybm/";
					ext = ".mp4";
					fileName = Struct.getWLessonListInstance().get(index).wcid + ext;
					String file = path + fileName;
					conInfo = sysManager.contentInfo(file);
					conInfo.setPlay_count(1000);
					Content content = new Content();
					content.setCustomerid("ybm");
					content.setUserid("CDNTest");
					content.setCid( Struct.getWLessonListInstance().get(index).wcid );
					callPlayer(file, content);
				} else {
					showAlertDialog("출석처리에 실패하였습니다.", false);
				}
			} else {
				/** Memory Capacity Deficiency */
				requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", false);
			}
		}
		catch (Exception e) {
			// Any exception on this path, including a bad index, ends in a generic failure alert.
			showAlertDialog("동영상 확인에 실패하였습니다.", false);
		}
	}

	/**
	 * Delegates with both flags false, so the native player is chosen from preferences and the API
	 * level.
	 */
	public void callPlayer(String file, Content content)
	{
		callPlayer(file, content, false, false);
	}
	/**
	 * Launches the player for a local file with its path, the player URL from sysManager, ids,
	 * start position and lesson index. The attend flag is true only for proceeding lectures. The
	 * player returns to onActivityResult under Variable.REQUEST_RESULT.
	 */
	public void callPlayer(String file, Content content, boolean aq, boolean native_Player)
	{
		Logger.i("CALLPLAY : [" + file + "]");

		try
		{
			Intent newIntent = new Intent(Activity_LectureWebView.this, AquaWebPlayer.class);
			newIntent.putExtra("file", true);
			newIntent.putExtra("filepath", file);
			newIntent.putExtra("url", sysManager.cdnPlayerUrl(file) );
			String userId = content.getUserid();
			newIntent.putExtra("userId", userId );
			String customerId = content.getCustomerid();
			newIntent.putExtra("customerid", customerId);
			String cid = content.getCid();
			newIntent.putExtra("cid", cid);
			newIntent.putExtra(Activity_LectureWebView.INTENT_DATA_LESSON_INDEX, lessonIndex);
			newIntent.putExtra(Activity_LectureWebView.INTENT_DATA_LAST_STUDY_POINT, lastLessonPos);
			newIntent.putExtra(Activity_LectureWebView.INTENT_DATA_ATTEND_CHECK, lectureType == LECTURE_TYPE_PROCEED);

			// LMS tracking data is recorded only when the customer exists with an option above 0,
			// yet the lmsoption extra is always sent as false.
			if(isLMSOption(customerId) && lmsManager != null)
			{
				lmsManager.addLmsData(customerId, userId, cid, 0, 0, 0, sysManager.getGMTStartTime() );
			}

			newIntent.putExtra("lmsoption", false);

			setNativePlay(newIntent, native_Player);
			waterMarkSet(newIntent, customerId);

			// CLEAR_TOP with SINGLE_TOP reuses a player already on top of the stack instead of
			// stacking a second one.
			newIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(newIntent, Variable.REQUEST_RESULT);
		} catch(Exception ex) {
			// An exception from the customer or watermark lookup is logged and the player is not
			// started.
			Logger.e("DB ERROR ", ex);
		}
	}

	/**
	 * True only when the customer record exists and its option value is positive.
	 */
	private boolean isLMSOption(String customerId) throws Exception
	{
		boolean b = false;
		Customer cdnCustomer = sysManager.getCustommerId(customerId);
		if(cdnCustomer != null)
		{
			Logger.i("Option : [ " + cdnCustomer.getOption() +" ]");
			if(cdnCustomer.getOption() > 0)
			{
				b = true;
			}

		}

		return b;
	}

	/**
	 * An explicit request or a stored preference selects the native player. Otherwise API levels
	 * below 10 and levels 11 to 13 select it too, and also save the preference so later launches
	 * take the preference branch. API 10 exactly and API 14 and up get false.
	 */
	private void setNativePlay(Intent newIntent, boolean native_play)
	{
		if(native_play)
		{
			newIntent.putExtra("Native", native_play);
		}
		else
		{
			if(Preferences.isUseNative(this))
			{
				newIntent.putExtra("Native", true);
			}
			else
			{
				if(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1 )
				{
					Preferences.setUseNative(this, true);
					newIntent.putExtra("Native", true);

				} else if( Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1 && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH )
				{
					Preferences.setUseNative(this, true);
					newIntent.putExtra("Native", true);
				} else
				{
					newIntent.putExtra("Native", native_play);
				}
			}
		}
	}

	private void waterMarkSet(Intent newIntent, String customerId) throws Exception
	{
		// Only the first watermark row for the customer is used; no rows, or a row without isText,
		// leaves the intent without watermark extras.
		ArrayList<HashMap<String, Object>> list = conManager.getWaterMarkList(customerId);
		if(list != null && list.size() > 0)
		{
			Logger.i("DB_WATERMARK_LIST_COUNT : [ " + list.size() +" ]");
			HashMap<String, Object> data = list.get(0);

			Logger.i("IS_TEXT : [ " + data.get("isText") +" ]");
			// isText must be numeric text, since parseInt throws otherwise and the exception ends
			// callPlayer before the launch.
			String s = (String)data.get("isText");
			if(s != null)
			{
				Logger.i("#########################################################");
				int isText = Integer.parseInt(s);

				newIntent.putExtra("waterMark", true);

				// A value of 0 selects a text watermark with text, color, size and shade color;
				// any other number selects an image watermark.
				if(isText == 0)
				{
					newIntent.putExtra("isText", true);

					String wmText = (String)data.get("wmText");
					String wmColor = (String)data.get("wmColor");
					String sWmSize = (String)data.get("wmSize");
					// A missing size or position is sent as 0.
					int wmSize = Integer.parseInt(sWmSize == null ? "0" : sWmSize);
					String shadeColor = (String)data.get("shadeColor");

					newIntent.putExtra("wmText", wmText);
					newIntent.putExtra("wmColor", wmColor);
					newIntent.putExtra("wmSize", wmSize);
					newIntent.putExtra("shadeColor", shadeColor);

					Logger.i("DownLoadContext_WATERMARK_WMTEXT : [ " + wmText + " ]");
					Logger.i("DownLoadContext_WATERMARK_WMCOLOR : [ " + wmColor + " ]");
					Logger.i("DownLoadContext_WATERMARK_WMSIZE : [ " + wmSize + " ]");
					Logger.i("DownLoadContext_WATERMARK_SHADECOLOR : [ " + shadeColor + " ]");

				}
				else
				{
					newIntent.putExtra("isText", false);

					String wmImage = (String)data.get("wmImage");
					newIntent.putExtra("wmImage", wmImage);

					Logger.i("DownLoadContext_WATERMARK_WMIMAGE : [ " + wmImage + " ]");
				}

				String wmPadding = (String)data.get("wmPadding");
				String sWmPos = (String)data.get("wmPos");
				int wmPos = Integer.parseInt(sWmPos == null ? "0" : sWmPos);

				newIntent.putExtra("wmPadding", wmPadding);
				newIntent.putExtra("wmPos", wmPos);

				Logger.i("DownLoadContext_WATERMARK_WMPADDING : [ " + wmPadding + " ]");
				Logger.i("DownLoadContext_WATERMARK_WMPOS : [ " + wmPos + " ]");
				Logger.i("#########################################################");
			}
		}
	}

	/**
	 * Compares the size the download server reports with the stored file, trying the plain file
	 * name first and then the prefixed one; the result is true only when a file exists and the
	 * sizes match. Lookup failures are rethrown to the caller.
	 */
	private boolean checkVODSize(int position)throws Exception {

		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ybm/ybm_b2b/vod/";
		String id = Struct.getWLessonListInstance().get(position).wcid;
		String ext = modGlobal.getFileExt();
		String fileName = id + ext;

		try {
			// Sends a HEAD request to the download URL, so it needs network access and blocks the
			// calling thread.
			int urlContentLen = getVODSize(this, id);
			int fileSize = modGlobal.getFileSize(path + fileName);
			if(fileSize > -1)
			{
			}
			else
			{
				// modGlobal.getFileSize returns -1 for a missing file, which triggers this second
				// name.
				String fileName2 = "ybmb2b" + id + ext;
				fileSize = modGlobal.getFileSize(path + fileName2);
			}

			if( fileSize > -1 ) {

				if( urlContentLen == fileSize ) {
					return true;
				}

			}
		} catch(Exception e) {
			throw e;
		}

		return false;
	}

	/**
	 * Reads the Content-Length of a HEAD request against the encrypted download URL. It throws
	 * when the server is unreachable, the status is not 200, the reply is HTML or the length is 0
	 * or less.
	 */
	public int getVODSize(Activity activity, String id) throws Exception {
		int result = 0;
		String URL = getDownloadUrl(activity, id);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(URL).openConnection();
			conn.setRequestMethod("HEAD");

			if(!checkSetHttpConnect(conn))
			{
				throw new Exception("Can't Connect URL");
			}

			// HttpURLConnection reports -1 for an unknown length, which the next test turns into
			// an exception.
			result = conn.getContentLength();
			if(result <= 0)
			{
				throw new Exception("Can't Connect URL");
			}

			conn.disconnect();
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

	/**
	 * An index outside the lesson list returns an error message. For a proceeding lecture the
	 * lesson's CHECK_MSG is returned, and a review lecture always gets "".
	 */
	public String checkAvailableLecture(int index, int lectureType) {

		if(Struct.getLessonListInstance().size() > index) {
			if( lectureType == LECTURE_TYPE_PROCEED )
				return Struct.getLessonListInstance().get(index).CHECK_MSG;
			else
				return "";
		} else {
			return "데이터를 처리하는 동안 에러가 발생하였습니다.";
		}

	}

	/**
	 * Checks existence only, not size, and rewrites the static path, ext and fileName as a side
	 * effect.
	 */
	public boolean checkDownloadedVOD(int index) {
		path = sysManager.getRootPath() + "/ybm/";
		ext = modGlobal.getFileExt();
		fileName = Struct.getWLessonListInstance().get(index).wcid + ext;
		File file = new File(path + fileName);
		return file.exists();
	}

	/**
	 * Joins all values of each header with ";" and strips the first separator. A single
	 * Content-Length "1234" becomes ";1234" and parses to 1234; the method returns -1 when that
	 * header is missing.
	 */
	public int getHeaderSize(HttpURLConnection connection) {
		Map<String, List<String>> m = connection.getHeaderFields();

		for (String e : m.keySet()) {
			List<String> l = m.get(e);
			StringBuffer buffer = new StringBuffer();
			for (int i = 0; i < l.size(); i++) {
				buffer.append(";" + l.get(i));
			}
			if (e != null && e.equals("Content-Length")) {
				int result = Integer.parseInt(buffer.toString().substring(1));
				return result;
			}
			YBMLog.d("test", e + "=" + buffer.toString().substring(1));

		}
		return -1;
	}

	/**
	 * Builds a message in the hShowAlertDialog layout so any thread can raise an alert.
	 */
	private void requestShowAlertDialogHandler(String message, boolean finish) {
		Message msg = new Message();
		msg.obj = message;
		if(finish) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
		}
		hShowAlertDialog.sendMessage(msg);
	}

	/**
	 * @param attend 출석 처리 여부
	 */
	private boolean setAttendStudy(boolean attend, int index, long studyTime, long lastPos) {
		// When this guard fails, nothing is saved or sent and the method still returns true; the
		// -1 defaults from a player result end up here.
		if(index > -1 && Variable.list_index < Struct.getLessonListInstance().size() && studyTime > -1 && lastPos > -1) {
			// The spinner opens before the progress position is saved locally, and every exit
			// below closes it through hCloseProgressDialog.
			hShowAttendProgressDialog.sendEmptyMessage( 0 );

			modHTTP http = new modHTTP((Activity)Activity_LectureWebView.this);
			String LEC_IDX = DATA_LEC_IDX;
			String SEC = Struct.getLessonListInstance().get(Variable.list_index).SEC;

			/** 진행 위치 저장 */
			Variable.managerDB.saveProgressPos( Struct.getWLessonListInstance().get(index).wcid, DATA_T1, lastPos, Variable.loginInfo.USER_CP, Variable.loginInfo.ID ); {
			}


			// With attend false only the local position is saved.
			if( attend != true )	{
				hCloseProgressDialog.sendEmptyMessage( 0 );
				return true;
			}

			// When offline, the alert's button finishes the activity and false is returned.
			if( modGlobal.isAvailableNetwork(Activity_LectureWebView.this) == false ) {

				hCloseProgressDialog.sendEmptyMessage( 0 );
				showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
				return false;

			}

			// Waits up to about 10 seconds for earlier worker threads on a background thread. If they
			// are still alive, no attendance request is sent for this call.
			new Thread(new Runnable() {
				@Override
				public void run() {
			// Runs on the outer worker thread because checkAvailableThread sleeps.
			if( checkAvailableThread() ) {
				/** 데이터 갱신 */
				Variable.downloadThread = new Thread(new Runnable() {
					@Override
					public void run() {
						modHTTP http = new modHTTP(Activity_LectureWebView.this);

						String LEC_IDX = DATA_LEC_IDX;
						String SEC = Struct.getLessonListInstance().get(Variable.list_index).SEC;
						// Sends study time and position as decimal strings, using the method
						// parameters captured at call time.
						final String result = http.getHTTP_AttendStudy(Variable.loginInfo, LEC_IDX, SEC, Long.toString(studyTime), Long.toString(lastPos) );

						hCloseProgressDialog.sendEmptyMessage( 0 );
						// An empty reply means success; null or any non-blank text is shown as an
						// error. For example "" shows nothing, and a returned message appears in
						// an alert.
						if(result == null || !result.trim().equals("")) {
							// Error Message.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									showAlertDialog(result, false);
								}
							});
						}
					}
				});
				// Stored in the shared static Variable.downloadThread.
				Variable.downloadThread.setPriority(Thread.MIN_PRIORITY);
				Variable.downloadThread.start();
			} else {
				// The request is dropped when earlier threads are still alive after the wait, and
				// the spinner is closed.
				hCloseProgressDialog.sendEmptyMessage( 0 );
			}
				}
			}).start();
		}
		return true;
	}

	/**
	 * The caller's listener handles the confirm button and cancel only closes; any previous alert
	 * is closed first because the field is overwritten.
	 */
	private void showDataAlertDialog(OnClickListener listener, String msg) {
		closeAlertDialog();
		alertDialog = new Builder(new ContextThemeWrapper(Activity_LectureWebView.this
				, android.R.style.Theme_Holo_Light_Dialog))
				.setPositiveButton("확인", listener)
				.setNegativeButton("취소", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						closeAlertDialog();
					}
				})
				.create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(msg);
		alertDialog.show();
	}

	/**
	 * Ignores the finish flag, so its button only dismisses.
	 */
	private void ShowReListAlertDialog(String message, boolean finish) {
		closeAlertDialog();
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_LectureWebView.this
				, android.R.style.Theme_Holo_Light_Dialog)).create();

		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(message);
		alertDialog.setButton("확인", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,	int which) {
			}
		});
		alertDialog.show();
	}

	/**
	 * Finishes the activity from its button whatever the finish flag says.
	 */
	private void ShowNoListAlertDialog(String message, boolean finish) {
		closeAlertDialog();
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_LectureWebView.this
				, android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(message);
		alertDialog.setButton("확인", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,	int which) {
				closeAlertDialog();
				finish();
			}
		});

		alertDialog.show();
	}

	/**
	 * Must run on the main thread; callers off that thread go through hShowAlertDialog.
	 */
	private void showAlertDialog(String message, boolean finish) {
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_LectureWebView.this
				, android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(message);

		// With finish set, the button closes the alert and ends the activity, returning whatever
		// result was set last.
		if(finish) {
			alertDialog.setButton("확인", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,	int which) {
					closeAlertDialog();
					finish();
				}
			});
		} else {
			alertDialog.setButton("확인", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,	int which) {
					closeAlertDialog();
				}
			});
		}

		alertDialog.show();
	}

	/**
	 * Only the alertDialog field is tracked; the choice dialog and progress dialogs are closed
	 * elsewhere.
	 */
	private void closeAlertDialog() {
		if(alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
	}

	private void ShowNetwordkAlertDialog(String message, boolean finish) {
		closeAlertDialog();
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_LectureWebView.this
				, android.R.style.Theme_Holo_Light_Dialog)).create();

		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(message);
		// Retry only sets the three static flags true and starts no transfer itself.
		alertDialog.setButton("재시도", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,	int which) {
				SocketTimeoutExceptionFlag = true;
				networkFlag = true;
				downloadFlag = true;
			}
		});
		// Cancel closes the progress dialog and clears the byte count and every flag.
		alertDialog.setButton2("취소", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,	int which) {
				/** progressDialog Close */
				hCloseProgressDialog.sendEmptyMessage( 0 );
				downloadFlag = false;
				downloadingSize = 0;
				SocketTimeoutExceptionFlag = false;
				networkFlag = false;
				downloadFlag = false;
			}
		});
		alertDialog.show();
	}

	private void showAttendProgressDialog() {
		// Replaces the shared progressDialog; it cannot be cancelled by the user and closes only
		// through hCloseProgressDialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("잠시만 기다려 주세요.");
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void showDownloadProgressDialog(int max_size) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("강의 다운로드 중\n1/1강");
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setCancelable(false);
		progressDialog.setMax(max_size);
		progressDialog.setProgress(0);
		// Pressing the bar's button dismisses it, as dialog buttons do by default, so choosing not
		// to stop builds a fresh bar with max downloadSize that starts again at 0.
		progressDialog.setButton("취소", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				closeAlertDialog();
				alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_LectureWebView.this
						, android.R.style.Theme_Holo_Light_Dialog)).create();
				alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				alertDialog.setMessage("다운로드를 중단하시겠습니까?");
				// Confirming the stop closes the bar, clears downloadFlag and resets the byte
				// count.
				alertDialog.setButton("확인", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {

						/** progressDialog Close */
						hCloseProgressDialog.sendEmptyMessage( 0 );
						downloadFlag = false;
						downloadingSize = 0;
					}
				});
				alertDialog.setButton2("취소", new OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,	int which) {
						downloadFlag = true;
						Message msg = new Message();
						msg.arg1 = downloadSize;
						hShowDownloadProgressDialog.sendMessage( msg );
					}
				});
				alertDialog.show();
			}
		});
		progressDialog.show();
		// The message view exists only after show(), so the text is centered afterwards.
		TextView messageView = (TextView)progressDialog.findViewById(android.R.id.message);
		messageView.setGravity( Gravity.CENTER );
		messageView.setText("강의 다운로드 중\n1/1강");
	}

	private void setProgressMax( int max_size ) {
		if( progressDialog != null && progressDialog.isShowing() ) {
			progressDialog.setMax(max_size);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears the WebView cache and destroys the view, then deletes the files left under the
		// app cache directory.
		webView.clearCache(true);
		webView.destroy();
		webView = null;
		clearWebViewCache(null);
	}

	/**
	 * Walks the tree depth first and deletes files only, so directories stay in place. A null
	 * argument starts from the app cache directory, and a null listing throws inside the try and
	 * is only logged.
	 */
	private void clearWebViewCache(File webCacheDirectory) {
		if (webCacheDirectory == null)
			webCacheDirectory = getCacheDir();

		if (webCacheDirectory == null)
			return;

		File[] files = webCacheDirectory.listFiles();
		try {
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					clearWebViewCache(files[i]);
				} else {
					files[i].delete();
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles only the player's request code. On OK it reads study time and position, both
	 * defaulting to -1, plus the lesson index and attend flag, then sends them to setAttendStudy.
	 * Any other result code is passed on and the screen closes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == Variable.REQUEST_RESULT) {
			if(resultCode == Variable.RESULT_OK) {
				Intent callback = new Intent();
				studyTime = data.getLongExtra(INTENT_RETURN_DATA_STUDY_TIME, -1);
				// The local lastLessonPos shadows the field, so only lastPos is updated here.
				long lastLessonPos = lastPos = data.getLongExtra(INTENT_RETURN_DATA_LAST_POS, -1);
				int lessonIndex = data.getIntExtra(INTENT_DATA_LESSON_INDEX, -1);
				bAttendCheck = data.getBooleanExtra(INTENT_DATA_ATTEND_CHECK, false);

				// For example, a player result of study time 120, position 3400 and attend true
				// saves position 3400 and sends "120" and "3400"; a missing extra gives -1 and the
				// guard skips both.
				setAttendStudy(bAttendCheck, lessonIndex, studyTime, lastLessonPos);

				callback.putExtra(INTENT_RETURN_DATA_STUDY_TIME, studyTime);
				callback.putExtra(INTENT_RETURN_DATA_LAST_POS, lastLessonPos);
				callback.putExtra(Activity_LectureWebView.INTENT_DATA_LESSON_INDEX, getIntent().getIntExtra(INTENT_DATA_LESSON_INDEX, -1));
				callback.putExtra(Activity_LectureWebView.INTENT_DATA_ATTEND_CHECK, getIntent().getBooleanExtra(INTENT_DATA_ATTEND_CHECK, false));
				// Overwrites the earlier result with a fresh intent and leaves the activity open.
				setResult(Variable.RESULT_OK, callback);
			} else {
				setResult(resultCode);
				finish();
			}
		}
	}

	/**
	 * Applies 60-second connect and read timeouts and turns caching off, and getResponseCode then
	 * performs the request. The result is true only for status 200 with a content type that does
	 * not start with text/html.
	 */
	public boolean checkSetHttpConnect(HttpURLConnection conn)
	{
		boolean rslt = false;

		if(conn != null)
		{
			conn.setConnectTimeout(60000);
			conn.setReadTimeout(60000);
			conn.setUseCaches(false);

			try
			{
				if(conn.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					String ContentType = conn.getContentType();
					YBMLog.i("test", "Download Content Type : " + ContentType);
					// A response without Content-Type makes startsWith throw out of this method,
					// since only IO exceptions are caught.
					if(!ContentType.startsWith("text/html"))
					{
						rslt = true;
					}
				}
			} catch (ConnectException ce)
			{
				ce.printStackTrace();
			} catch (IOException ioe)
			{
				ioe.printStackTrace();
			}
		}
		return rslt;
	}

	/**
	 * Same HEAD size query as the overload above, using this activity.
	 */
	public int getVODSize(String id) throws Exception {
		int result = 0;
		String URL = getDownloadUrl(this, id);
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(URL).openConnection();
			conn.setRequestMethod("HEAD");

			if(!checkSetHttpConnect(conn))
			{
				throw new Exception("Can't Connect URL");
			}

			result = conn.getContentLength();
			if(result <= 0)
			{
				throw new Exception("Can't Connect URL");
			}

			conn.disconnect();
		} catch (Exception e) {
			throw e;
		}
		return result;
	}

	/**
	 * Polls modGlobal.IsAliveThreads every 500 ms and blocks the thread, so it must not run on the
	 * main thread.
	 */
	private boolean checkAvailableThread() {
		int count = 0;
		// The && means count rises only while threads are alive. If they stay alive, 20 sleeps
		// (about 10 s) pass, the 21st test sees count 20, leaves it at 21 and returns false; if
		// they end after k sleeps, count is k and the result is true.
		while(modGlobal.IsAliveThreads() && count++ < 20) {
			try {
				YBMLog.d("checkAvailableThread run()", "test while print : Wait for end of thread on Activity_Lecture_LessonList");
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		if(count > 20) {
			return false;
		}
		return true;
	}

	private void sample_streaming(String url)
	{

		// Rewrites the lesson URL for streaming: a host part is replaced and the first matching
		// "-mobile" folder loses that suffix.
		url = url.replace("vodmobile.lecture.example", "http://stream.lecture.example");
		if(url.contains("ybmext-mobile")) {
			url = url.replace("ybmext-mobile", "ybmext");
		} else if(url.contains("ybmvod-mobile")) {
			url = url.replace("ybmvod-mobile", "ybmvod");
		}

		// Builds a query string that sysManager.encryptStr encrypts whole, with the server time in
		// Unix seconds and the lecture URL encoded as EUC-KR.
		String strPrm = "";

		// 서비스 MasterKey.
		strPrm += "MasterKey=MASTER_KEY_PLACEHOLDER";

		strPrm += "&userid=ybm";

		strPrm += "&serverip=203.0.113.30";
		int u2 = (int) (System.currentTimeMillis() / 1000);
		strPrm += "&WebServerTime=" + u2; // add TimeShift
		strPrm += "&AquaAuth=1";
		strPrm += "&timeout=60";
		try
		{
			// If the encoding is unsupported, the url parameter is left out and the launch still
			// goes ahead.
			strPrm += "&url=" + URLEncoder.encode(url, "EUC-KR");
		} catch (UnsupportedEncodingException e1)
		{
			e1.printStackTrace();
		}

		strPrm += "&wm_text=";
		strPrm += "&wm_color=FF00AA";
		strPrm += "&wm_size=1";
		strPrm += "&wm_shade_color=DDDDDD";
		strPrm += "&wm_padding=0,0";
		strPrm += "&wm_pos=9";
		strPrm += "&mega_Sendinterval=3";
		strPrm += "&mega_data=";
		strPrm += "&mega_lms=" + URLEncoder.encode("http://203.0.113.20/appreview/mobile_qa/demo.html?a=b");
		try {
			strPrm += "&smi_url=" + URLEncoder.encode("http://file1.subtitle.example/fileserver/PLAYER_SMI/34794/660278SS.SMI", "EUC-KR");
		} catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

		String mVODPath = "cdnmp://cddr_dnp/webstream?param=";

		String encryptstr = sysManager.encryptStr(strPrm);

		String Encrypt = mVODPath + encryptstr;
		Logger.d("Encrypt=" + Encrypt);

		// The streaming player gets the encrypted custom-scheme URL plus the same lesson index,
		// start position and attend flag as local playback.
		Intent newIntent = new Intent(Activity_LectureWebView.this, AquaWebPlayer.class);
		newIntent.putExtra("url", Encrypt);
		newIntent.putExtra(Activity_LectureWebView.INTENT_DATA_LESSON_INDEX, lessonIndex);
		newIntent.putExtra(Activity_LectureWebView.INTENT_DATA_LAST_STUDY_POINT, lastLessonPos);
		newIntent.putExtra(Activity_LectureWebView.INTENT_DATA_ATTEND_CHECK, lectureType == LECTURE_TYPE_PROCEED);
		startActivityForResult(newIntent, Variable.REQUEST_RESULT);
	}


	/**
	 * Queues one lesson for download. It builds a download context from fixed arguments, applies
	 * the watermark settings, rewrites the URL, creates the DownLoadInfo, adds it to the queue and
	 * starts a DownLoadTask that reports back through the listener methods.
	 */
	private void sample_download(String url, String id) {

		// The download user id is the login's USER_CP followed directly by its ID.
		String user_id = Variable.loginInfo.USER_CP + Variable.loginInfo.ID;

		String inputUrl = "http://203.0.113.20/appreview/mobile_qa/demo.html?a=b";

		boolean useInterface = Preferences.getUseInterface(this);

		DownLoadContext downLoadContext = sysManager.InitDownloadContext(useInterface
				, "ybm"
				, user_id
				, "MASTER_KEY_PLACEHOLDER"
				, ""
				, "-1"
				, ""
				, inputUrl
				, "0", "0", "0", "0", "", "7", "FFFFFAAA", "FFAABBCC",
				"", "5,5", "9", "0", "0", "0", "", "");

		// A null context ends the method without any message.
		if(downLoadContext != null) {

			sysManager.parseWaterMarkInfo(downLoadContext, conManager);

			// Same host and folder rewrite as streaming, with a download host.
			url = url.replace("vodmobile.lecture.example", "http://download.lecture.example");
			if(url.contains("ybmext-mobile")) {
				url = url.replace("ybmext-mobile", "ybmext");
			} else if(url.contains("ybmvod-mobile")) {
				url = url.replace("ybmvod-mobile", "ybmvod");
			}

			try {
				String contentsPath = "/Apple/교육학/문제풀이";
				// Sets fixed start and end stamps, a play count of 1000 and the queue's root path
				// on the new info.
				this.info = sysManager.MakeDownloadInfo(downLoadContext, contentsPath, url, id, "");
				this.info.setStartDate("20150507012900");
				this.info.setEndDate("20250507012900");
				this.info.setPlayCount(1000);
				this.info.setRootPath(this.getQueBase().getDownloadRootPath());

				// The return value is not checked, so the task starts even when addQueBase
				// declined to queue the info.
				addQueBase(this.info);

				// This activity is both the context and the listener that receives completion.
				DownLoadTask task = new DownLoadTask(this, this.info, this.conManager, this.sysManager);
				task.execute(this);

			} catch(Exception e) {
				e.printStackTrace();
				requestShowAlertDialogHandler("다운로드 과정에서 문제가 발생하였습니다.", false);
			}
		}
	}

	/**
	 * Fetched from the application object on each call rather than from the queBase field.
	 */
	public QueBase getQueBase() {
		AquaGlobal aquaGlobal = (AquaGlobal) this.getApplicationContext();
		return aquaGlobal.getQueBase();
	}

	/**
	 * Returns false without queueing when the content already exists or an entry for the same
	 * customer and content id is already queued. Otherwise it clears a stale file unless overwrite
	 * is allowed, points the info at the queue's root path and adds it.
	 */
	protected boolean addQueBase(DownLoadInfo info) throws Exception {
		String downloadFileFullPath = info.toString();

		Logger.i("addQueBase download fullpath:" + downloadFileFullPath);

		if(isContentsFileExist(info))
		{
			return false;
		}

		if(isContainList(info))
		{
			return false;
		}

		if( this.sysManager.isFileExists(downloadFileFullPath) )
		{
			if( !info.getDownloadoverWrite() )
			{
				Logger.i("File Exist / delete File [" + downloadFileFullPath + "]");
				this.sysManager.deleteFile(this, downloadFileFullPath);
			}
			else
			{
				Logger.i("File OverWrite TRUE [" + downloadFileFullPath + "]");
			}
		}

		Logger.i("getDownloadRootPath :" + getQueBase().getDownloadRootPath());
		info.setRootPath( getQueBase().getDownloadRootPath() );
		Logger.i("FILE : [" + info.toString() + "]");

		// Appended to the shared queue held by the application object.
		this.getQueBase().add(info);

		return true;
	}

	/**
	 * Only the path stored in Preferences.getDownLoad1 decides the result; the content path is
	 * rewritten for logging alone, with each backslash-slash pair becoming "<sp>".
	 */
	private boolean isContentsFileExist(DownLoadInfo info) throws Exception
	{
		String path = info.getContentPath().replaceAll("\\\\/", "<sp>");
		Logger.e("CONTENTS PARSE : " + path);
		Logger.e("CONTENTS path : " + path);
		String downloadPath = Preferences.getDownLoad1(this);
		Logger.i("########## [ Content  존재합니다 " + downloadPath + " ] ##########");
		// When that file exists the info is marked for deletion from the stack and true is
		// returned.
		if(this.sysManager.isFileExists(downloadPath))
		{
			Logger.i("########## [DROP Download Item] ##########");
			info.setDeleteStack(true);
			return true;
		}
		return false;
	}

	/**
	 * Finds the first queued entry with the same customer and content id and updates it in place.
	 * Status 1 is left as is; a different list URL at a higher resolution takes the new settings
	 * and deletes the old file; a different URL at the same or lower resolution takes them only
	 * when the file is missing; the same URL is set back to state 0.
	 */
	private boolean isContainList(DownLoadInfo info) {

		try {
			// A null queBase field or any exception gives false, so addQueBase then queues a new
			// entry.
			if (this.queBase == null) return false;

			boolean fileFind = false;
			for (int i = 0; i < this.getQueBase().size(); i++) {
				DownLoadInfo temp = this.getQueBase().get(i);
				if (temp.getCustomerId().equals(info.getCustomerId())
						&& temp.getcId().equals(info.getcId())) {
					Logger.i("########## [ isContainList: TRUE] ##########");
					if (temp.getStatus() == 1) {
						Logger.i("########## [ isContainList: TRUE] ##### PATH[" + temp.getContentPath() + "] STATUS[" + temp.getStatus() + "]");
					} else if (!temp.getDownloadListUrl().equals(info.getDownloadListUrl()) && info.getDownloadResolution() > temp.getDownloadResolution()) {
						Logger.i("########## [ isContainList: TRUE] ##### Resolution High Update Content PATH[" + temp.getContentPath() + "] STATUS READY CHANGED");
						temp.setState(0);
						Logger.i("########## [ isContainList: TRUE] ##### PATH[" + temp.getContentPath() + "] STATUS READY CHANGED");
						temp.setDownloadListUrl(info.getDownloadListUrl());
						temp.setDownloadResolution(info.getDownloadResolution());
						temp.setDownloadoverWrite(info.getDownloadoverWrite());
						temp.setDownloadupdateRight(info.getDownloadupdateRight());

						if (this.sysManager.isFileExists(temp.toString())) {
							Logger.i("########## [ isContainList: TRUE]  File Existing do Delete");
							this.sysManager.deleteFilePath(temp.toString());
							this.conManager.resetDownLoadModify(temp.toString());
						}
					} else if (!temp.getDownloadListUrl().equals(info.getDownloadListUrl()) && info.getDownloadResolution() <= temp.getDownloadResolution()) {
						if (!this.sysManager.isFileExists(temp.toString())) {
							Logger.i("########## [ isContainList:  low resolution file not found]");
							temp.setState(0);
							temp.setDownloadListUrl(info.getDownloadListUrl());
							temp.setDownloadResolution(info.getDownloadResolution());
							temp.setDownloadoverWrite(info.getDownloadoverWrite());
							temp.setDownloadupdateRight(info.getDownloadupdateRight());
							this.conManager.resetDownLoadModify(temp.toString());
						}

					} else {
						temp.setState(0);
					}

					fileFind = true;
					Logger.i("########## [ isContainList: Root changed] ##########=>" + this.getQueBase().getDownloadRootPath());

					// Every match also gets the current root path, interval 0 and a cleared error,
					// and the loop stops at the first one.
					temp.setRootPath(this.getQueBase().getDownloadRootPath());
					temp.setInterval(0);
					temp.setErrmsg(null);
					break;
				}
			}
			return fileFind;
		}
		catch(Exception e)
		{
			Logger.e("isContainList", e);
		}
		return false;
	}

	@Override
	public void completeDownloadListener(int nListSize, DownLoadInfo downLoadInfo) {
		Message msg = new Message();
		msg.obj = "다운로드가 완료되었습니다.";
		msg.arg1 = 0;

		// Posted through the handler so the dialog is built on the main thread whatever thread
		// reports completion.
		hShowReListAlertDialog.sendMessage(msg);
	}

	@Override
	public void errorDownloadListener(int index, DownLoadInfo downLoadInfo) {
	}

	/**
	 * Fullscreen video is left first, then page history is walked back; only on the first page
	 * does the default handling close the activity, returning the last result set.
	 */
	@Override
	public void onBackPressed() {
		if (!webChromeClient.onBackPressed())
		{
			if ( webView.canGoBack() )
			{
				webView.goBack();
			} else
			{
				super.onBackPressed();
			}
		}
	}
}
