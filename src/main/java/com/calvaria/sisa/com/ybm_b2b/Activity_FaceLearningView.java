package com.calvaria.sisa.com.ybm_b2b;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.etc.VariableData.CourceCode;
import com.calvaria.sisa.com.etc.VariableData.Eval_info;
import com.calvaria.sisa.com.etc.VariableData.Record_File_info;
import com.calvaria.sisa.com.etc.VariableData.Record_info;
import com.calvaria.sisa.com.etc.VariableData.Textbook_info;
import com.calvaria.sisa.com.util.DirectOpen;
import com.calvaria.sisa.com.util.EnglishUtil;
import com.calvaria.sisa.com.util.FaceNotePageControl;
import com.calvaria.sisa.com.util.FacePageControl;
import com.calvaria.sisa.com.util.FaceRecordMediaPlayer;
import com.calvaria.sisa.com.util.FacepageView;
import com.calvaria.sisa.com.util.NoteProfileFacepageView;
import com.calvaria.sisa.com.util.NoteProfilePageControl;
import com.calvaria.sisa.com.util.ProfileFacepageView;
import com.calvaria.sisa.com.util.ProfilePageControl;
import com.calvaria.sisa.com.util.SocketFaceLearing;
import com.calvaria.sisa.com.util.WebUtil;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.b2bOpen;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.ybm_b2b.HomeTextBookAdapter.onAdapterButtonClickInterface;
import com.calvaria.sisa.com.ybm_b2b.myFile.MyFileActivity;
import com.calvaria.sisa.com.ybm_b2b.study.VideoStudyActivity;
import com.calvaria.sisa.com.ybm_b2b.webtoon.WebToonActivity;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;

public class Activity_FaceLearningView extends AbstartMainActivity implements OnClickListener, onAdapterButtonClickInterface {
	private SharedPreferences pref;
	ImageButton btnBack, btnSetting, btnDownloaded;

	Button btnHome, btnLecture, btnGuide, btnFreezone, btnQnA, btn_main_gob2b;
	ViewFlipper middle_Flipper;
	TextView title;
	FacepageView myclass;
	Button logoutBtn;
	RelativeLayout top, anchorcontroll;
	VideoView videoPlayer;
	ImageView playBtn;
	WebView common_wv;
	ListView lecutre_list;
	Button levetest_result_request;
	/**
	 * The screen flags below are set by getMiddleView, the level test button or
	 * adapterButtonClicked, and initView clears all of them whenever the flipper is rebuilt. The
	 * back handlers read them to choose between WebView history and returning home, and
	 * record_view also tells them to reset the audio player.
	 */
	boolean record_view = false;
	boolean leveltest_view = false;
	boolean textbook_view = false;
	boolean preview_view = false;
	boolean activity_finish = false;
	boolean startday_choice = false;
	boolean eval_choice = false;
	boolean level_test_info = false;
	/**
	 * Set true when a download thread starts and false by cancelDownload; the download loop checks
	 * it after each 1 KB read, so a cancel deletes the partial file and stops within one chunk.
	 */
	private boolean downloadFlag = false;
	/**
	 * Screen id last passed to getMiddleView, either a layout id or a grid icon drawable id;
	 * onResume rebuilds that screen when the selected course changed while the activity was away.
	 */
	private int current_view_res = 0;
	/**
	 * True once a list screen has been built; onResume rebuilds on a course change with a smaller
	 * index only when the flipper has fewer than two children and this is set.
	 */
	private boolean select_refresh = false;
	/**
	 * Size of VariableData.course_list when initControl ran; zero makes the grid actions show an
	 * alert instead of opening a screen.
	 */
	int courseCount = 0;
	/**
	 * The lec_idx extra of the launching intent; the home screen looks up the current course whose
	 * study_idx equals it.
	 */
	String lecIdxStr;

	/**
	 * Set to thumbs.length, seven, when the home grid is built, and read by PasingDataSet.run to
	 * pick each cell's action.
	 */
	int itemCount = 0;
	/**
	 * Folder for downloaded class recordings; each file is named by the eight-digit registration
	 * date followed by the server file name, which the age filter further down parses back.
	 */
	String REOCRD_FILE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ybm/facelearning/record/";
	ArrayList<b2bOpen> b2b_list;
	ArrayList<DirectOpen> direct_list;
	String targetSubURL = "request_course";
	ArrayList<File> downloadRecordFile = null;
	/**
	 * Grid index of the last tapped cell, or the index restored from EnglishUtil in onResume; the
	 * back handlers set the textbook title when it equals 2.
	 */
	int getCurrentIdx = 0;
	final int FACELEARNING_PREVIEW = 0, MANAGER_SCHEDULE = 1, EVALUATION = 2;
	boolean webCall = false;
	boolean myclass_goTo_attend = false;
	boolean myclass_goTo_bogang = false;
	boolean direct_goTo_startday = false;
	boolean direct_goTo_leveltest = false;
	String attendParam, bogangParam;
	HashMap<String, String> parameter = new HashMap<String, String>();
	WebUtil webUtil;
	Button[] gridBtn;
	ToggleButton[] toggle;
	String strUrl = "https://video.example/inapppurchases/enterprise/videomeet/demo0.mp4";
	/**
	 * Player view inside the record file list, found in addRecordFileListView; it stays null until
	 * that screen is first shown, which is why onPause, onDestroy and the back handlers check it.
	 */
	FaceRecordMediaPlayer record_player = null;
	final String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ybm/cnn/advanced/cnn_vn_110617_wor.mp3";
	/**
	 * Download progress dialog, replaced on each download by showDownloadProgressDialog; the
	 * handlers check that it is showing before touching it.
	 */
	private ProgressDialog progressDialog;
	private Typeface face;
	/**
	 * Bytes written so far by the download thread, read every 100 ms by the main-thread progress
	 * handler without locking. It keeps its value after a download ends, and filedownload compares
	 * it with the length of an existing file.
	 */
	private int downloadingSize;
	/**
	 * Content length the server reported for the current download, or -1 when it sent none.
	 */
	private int downloadSize;
	/**
	 * Grid icons in cell order; the same drawable ids also name screens for getMiddleView and
	 * PasingDataSet. Cells 0 and 1 share the extend icon. b2bthumbTexts holds the label for the
	 * cell at the same index, with an empty label for the last cell.
	 */
	private int[] thumbs = { R.drawable.selector_home_icon_extend, R.drawable.selector_home_icon_extend, R.drawable.selector_home_icon_supplement, R.drawable.selector_home_icon_textbook,
			R.drawable.selector_home_icon_record, R.drawable.selector_home_icon_evaluation, R.drawable.selector_home_icon_profile };
	private String[] b2bthumbTexts = { "수업일정", "수업연기", "보강설정", "교재보기", "수업녹취", "평가서", "" };
	AlertDialog alertDialog;
	Serializable list = null, b2blist = null;
	/**
	 * Runs on the main thread after NotiSetRunnable fetched notice data: it shows the banner
	 * button with the notice title and the dot, and does nothing when there is no title or no
	 * button.
	 */
	Handler setNotiBannerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			NotiClass obj = (NotiClass) msg.obj;
			if (VariableData.notic_img.main_title == null || obj.btn == null) {
				return;
			}
			obj.btn.setVisibility(View.VISIBLE);
			obj.btn.setText(VariableData.notic_img.main_title);
			obj.btn.setOnClickListener(goCs);
			obj.dot.setVisibility(View.VISIBLE);
		};
	};

	Handler setNotiBannerClick = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		};
	};

	/**
	 * Banner click listener; it only sends an empty message to setNotiBannerClick.
	 */
	OnClickListener goCs = new OnClickListener() {
		@Override
		public void onClick(View v) {
			setNotiBannerClick.sendEmptyMessage(0);
		}
	};

	/**
	 * Stores the shared course index, inflates the layout and builds the home screen. Any error,
	 * including running out of memory, is printed and leaves VariableData.isExecute false, so
	 * onResume then shows alert 18 instead of loading data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			EnglishUtil.getInstance().setCurrentIdx(VariableData.lecture_select_index);
			setContentView(R.layout.layout_activity_facelearing_view);
			createActivity(this);
			initControl();
		} catch (OutOfMemoryError oome) {
			oome.printStackTrace();
			VariableData.isExecute = false;
		} catch (Throwable e) {
			e.printStackTrace();
			VariableData.isExecute = false;
		}
	}

	/**
	 * Passes orientation requests to the platform on every version except API 26, where they are
	 * dropped.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		int currentVersion = android.os.Build.VERSION.SDK_INT;
		if (currentVersion != android.os.Build.VERSION_CODES.O) {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	/**
	 * On KitKat and later it combines the stable, hidden-navigation and fullscreen flags so
	 * content lays out behind the system bars and both bars are hidden; earlier versions are left
	 * unchanged.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	void hideSystemBar() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int uiOption = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
			uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
			uiOption |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			uiOption |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			getWindow().getDecorView().setSystemUiVisibility(uiOption);
		}
	}

	/**
	 * Callback from HomeTextBookAdapter for a row's button; rows without a topic are ignored.
	 * bookKind "8888" opens WebToonActivity with a viewer URL built from topicIndex and
	 * topicTitle, "9999" opens VideoStudyActivity, and any other kind pushes a book_view page for
	 * the row's level and page onto the flipper, so back returns to the list.
	 */
	@Override
	public void adapterButtonClicked(int position) {
		if (VariableData.textbook_list.get(position).topic != null) {

			if (TextUtils.equals(VariableData.textbook_list.get(position).bookKind, "8888")) {
				String url = "https://lms.example/pbs/views/bts/viewer/viewer_webtoon.asp?topicIndex=" + VariableData.textbook_list.get(position).topicIndex + "&viewOnly=true&popup=true&topTitle="
						+ VariableData.textbook_list.get(position).topicTitle;
				Intent intent = new Intent(this, WebToonActivity.class);
				intent.putExtra("url", url);
				intent.putExtra("topTitle", VariableData.textbook_list.get(position).topicTitle);
				startActivity(intent);
			} else if (TextUtils.equals(VariableData.textbook_list.get(position).bookKind, "9999")) {
				Intent intent = new Intent(this, VideoStudyActivity.class);
				intent.putExtra("title", VariableData.textbook_list.get(position).topicTitle);
				intent.putExtra("topicIndex", VariableData.textbook_list.get(position).topicIndex);
				startActivity(intent);
			} else {
				textbook_view = true;
				String topicName = VariableData.textbook_list.get(position).topic;
				title.setText(topicName);
				StringBuffer buffer = new StringBuffer();
				buffer.append("company_cd=" + VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
				buffer.append("&study_idx=" + VariableData.course_list.get(VariableData.lecture_select_index).study_idx);
				buffer.append("&level_cd=" + VariableData.textbook_list.get(position).level_cd);
				buffer.append("&page=" + VariableData.textbook_list.get(position).page);

				View textBookView = addMiddleWebView(R.layout.common_webview, "https://lms.example/mobile/mobile_web/book_view.asp", convertByteBase64(buffer.toString()));
				middle_Flipper.addView(textBookView);
				middle_Flipper.showNext();
			}

		}
	}

	/**
	 * Fetches notices for the logged-in user, sending id as USER_CP followed by ID and a kind
	 * chosen by B2B_user_mode, and passes the stream to SocketFaceLearing.parsingNoticeInfo.
	 * Returns the parser's result, or false when the request or parsing throws; the connection is
	 * closed on both paths.
	 */
	private boolean initNotiData() {
		boolean result = false;
		WebUtil webUtil = new WebUtil();
		try {
			String kind = "b2c";
			if (!VariableData.B2B_user_mode) {
				kind = "b2b";
				webUtil.setFactor("id", Variable.loginInfo.USER_CP + Variable.loginInfo.ID);
			} else {
				webUtil.setFactor("id", Variable.loginInfo.USER_CP + Variable.loginInfo.ID);
			}
			webUtil.setFactor("kind", kind);
			InputStream instream = webUtil.getInputStream("https://lms.example/mobile/mobile_xml/request_notice.asp");
			result = SocketFaceLearing.parsingNoticeInfo(instream);
			webUtil.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			webUtil.disconnect();
		}
		return result;
	}

	/**
	 * Runs when the activity is brought back with a new intent, before onResume. It records
	 * whether a makeup (bogangPara) or attendance evaluation (attendPara) page was requested;
	 * onResume reads these flags and the screen builders clear them once used. An attendance
	 * request also shows the loading dialog at once.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.getStringExtra("bogangPara") == null) {
			bogangParam = null;
			myclass_goTo_bogang = false;
		} else {
			bogangParam = intent.getStringExtra("bogangPara").toString();
			myclass_goTo_bogang = true;
		}

		if (intent.getStringExtra("attendPara") == null) {
			attendParam = null;
			myclass_goTo_attend = false;
		} else {
			mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);
			attendParam = intent.getStringExtra("attendPara").toString();
			myclass_goTo_attend = true;
		}
		webCall = intent.getBooleanExtra("webCall", true);
		list = intent.getSerializableExtra("directopen_list");
		b2blist = intent.getSerializableExtra("b2bopen_list");
	}

	/**
	 * With a valid session it chooses what to rebuild. Pending makeup or attendance requests come
	 * first: makeup goes through PasingDataSet to grid cell 2, attendance to cell 5, whose screen
	 * then pushes the attendance evaluation. Otherwise, when the selected course differs from the
	 * saved one, the last screen is rebuilt. Music from other players is paused in every
	 * valid-session case.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (VariableData.isExecute) {
			getCurrentIdx = EnglishUtil.getInstance().getCurrentIdx();
			if (!myclass_goTo_bogang && !myclass_goTo_attend) {
				if (direct_goTo_startday || direct_goTo_leveltest) {
					if (direct_goTo_startday) {
						new PasingDataSet(R.drawable.selector_home_icon_startday).start();

					}
					if (direct_goTo_leveltest) {
						new PasingDataSet(R.drawable.selector_home_icon_leveltest).start();
					}
				} else {
					if (VariableData.lecture_select_index != getCurrentIdx) {
						// lecture_current is the last valid index of course_current_list, so a
						// larger selection points past it; with three current courses it is 2, and
						// a selection of 3 resets to 0 before the rebuild.
						if (VariableData.lecture_select_index > VariableData.lecture_current) {
							VariableData.lecture_select_index = 0;
							View middleHomeView = getMiddleView(current_view_res);
							middle_Flipper.addView(middleHomeView);
						} else {
							if (middle_Flipper != null) {
								if (2 > middle_Flipper.getChildCount() && select_refresh) {
									View middleHomeView = getMiddleView(current_view_res);
									middle_Flipper.addView(middleHomeView);
								}
							}
						}
					}
				}
			} else {
				if (bogangParam != null) {
					new PasingDataSet(R.drawable.selector_home_icon_supplement).start();
				}
				if (attendParam != null) {
					new PasingDataSet(R.drawable.selector_home_icon_evaluation).start();
				}
			}
			stopMusic();
		} else {
			mShowAlertDialogHandler.sendEmptyMessage(18);
		}
	}

	/**
	 * Opens the teacher screen through cell 6 when courses exist and one is current; otherwise
	 * shows alert 0 and closes the loading dialog.
	 */
	public void moveTeacherProfile() {
		if (courseCount != 0 && VariableData.lecture_current != -1) {
			PasingDataSet pds = new PasingDataSet(6);
			pds.start();
		} else {
			mShowAlertDialogHandler.sendEmptyMessageDelayed(0, 0);
			mCloseLoadingDialogHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * Asks the stock music player to pause through the musicservicecommand broadcast, but only
	 * when some music stream is playing.
	 */
	private void stopMusic() {
		AudioManager manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		if (manager.isMusicActive()) {
			Intent i = new Intent("com.android.music.musicservicecommand");
			i.putExtra("command", "pause");
			sendBroadcast(i);
		}
	}

	/**
	 * Pauses a playing recording and saves the selected course index in EnglishUtil, which
	 * onResume compares to notice a change. When the activity is finishing it also releases
	 * resources through clear().
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (record_player != null) {
			if (record_player.isPlaying()) {
				record_player.pause();
			}
		}
		if (preview_view) {
			if (videoPlayer.isPlaying()) {
				videoPlayer = null;
				videoPlayer = getVideoPlayer(strUrl);
				playBtn.setVisibility(View.VISIBLE);
			}
		}

		EnglishUtil.getInstance().setCurrentIdx(VariableData.lecture_select_index);

		if (this.isFinishing()) {
			try {
				clear();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			System.gc();
		}
	}

	/**
	 * Stops playback before the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		if (record_player != null) {
			if (record_player.isPlaying()) {
				record_player.stop();
			}
		}
		super.onDestroy();
	}

	/**
	 * Back navigation over the flipper as a stack: with several children the previous one is shown
	 * and the top one removed. With one child, WebView history is used first; without a WebView,
	 * the home screen (recognised by its title text) finishes with RESULT_OK and any other screen
	 * is replaced by home. An empty flipper also finishes.
	 */
	@Override
	public void onBackPressed() {
		if (record_view) {
			if (record_player != null) {
				record_player.initPlayer();
			}
		}
		int childCount = middle_Flipper.getChildCount();
		if (childCount == 1) {

			if (common_wv != null) {
				if (common_wv.canGoBack()) {
					common_wv.goBack();
				} else {
					View middleHomeView = getMiddleView(R.layout.t_home_home);
					middle_Flipper.addView(middleHomeView);
				}
			} else {
				if (title.getText().equals("과정 강의실")) {
					setResult(Variable.RESULT_OK);
					finish();
				} else {
					View middleHomeView = getMiddleView(R.layout.t_home_home);
					middle_Flipper.addView(middleHomeView);
				}
			}
		} else if (childCount > 1) {
			if (getCurrentIdx == 2) {
				title.setText("교재보기");
			}
			// The previous child is shown first and only then the last one removed, so the view
			// left on screen is the one below the popped page.
			middle_Flipper.showPrevious();
			middle_Flipper.removeViewAt(middle_Flipper.getChildCount() - 1);
		} else {
			setResult(Variable.RESULT_OK);
			finish();
		}
	}

	/**
	 * Variant of the back logic that also restores titles. After a pop, a level test screen gets
	 * the request or result title from the course's level_test_cnt and shows its button again, and
	 * a textbook screen gets the textbook title. With one child, WebView history is skipped while
	 * a start-day, level test, evaluation or level test info page is flagged.
	 */
	private void backButtonProcess() {
		if (middle_Flipper.getChildCount() > 1) {
			middle_Flipper.showPrevious();
			middle_Flipper.removeViewAt(middle_Flipper.getChildCount() - 1);
			if (leveltest_view) {
				int level_test_cnt = 0;
				if (VariableData.lecture_select_index != -1) {
					// level_test_cnt is a numeric string; a value that is not a number throws
					// NumberFormatException here.
					level_test_cnt = Integer.parseInt(VariableData.course_list.get(VariableData.lecture_select_index).level_test_cnt);
				}
				if (level_test_cnt == 0) {
					title.setText(R.string.leveltest);

				} else {
					title.setText("레벨테스트 결과");
				}
				levetest_result_request.setVisibility(View.VISIBLE);
			}

			if (textbook_view) {
				title.setText(R.string.textbook);
			}

		} else if (middle_Flipper.getChildCount() == 1) {

			if (common_wv != null) {
				if (common_wv.canGoBack() && !startday_choice && !leveltest_view && !eval_choice && !level_test_info) {
					common_wv.goBack();
				} else {
					if (VariableData.lecture_select_index > VariableData.lecture_current) {
						VariableData.lecture_select_index = 0;
					}
					View middleHomeView = getMiddleView(R.layout.t_home_home);
					middle_Flipper.addView(middleHomeView);
				}
			} else {
				boolean isTrace = true;
				if (record_view) {
					isTrace = true;
				} else {
					isTrace = false;
				}
				if (VariableData.lecture_select_index > VariableData.lecture_current) {
					VariableData.lecture_select_index = 0;
				}
				View middleHomeView = getMiddleView(R.layout.t_home_home);
				middle_Flipper.addView(middleHomeView);
			}
		} else {
			setResult(Variable.RESULT_OK);
			finish();
		}

	}

	/**
	 * Two presses within 1.5 s are needed to leave: the first sets activity_finish, shows a toast
	 * and schedules mFinishActivityHandler to clear the flag; a second press before then calls
	 * clear() and finishes.
	 */
	private void finishActivity() {
		if (activity_finish) {
			try {
				clear();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			finish();
		} else {
			activity_finish = true;
			mFinishActivityHandler.sendEmptyMessageDelayed(0, 1500);
			Toast.makeText(this, "뒤로 버튼을 한번 더 누르면 앱이 종료됩니다.", android.widget.Toast.LENGTH_SHORT).show();
		}

	}

	Handler mFinishActivityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			activity_finish = false;
		}
	};

	/**
	 * Main-thread end of every grid action: msg.what is the grid cell, turned into a screen id
	 * through thumbs and built by getMiddleView, which leaves the new view as the flipper's only
	 * child. A pending attendance evaluation from onNewIntent is then pushed on top and shown, and
	 * its flag is cleared so this happens once.
	 */
	private Handler addViewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			String face_fg = "O";
			try {
				// Stays "O" when there is no usable selection, since an index of -1 or past the
				// list end throws and the catch keeps the default.
				face_fg = VariableData.course_list.get(VariableData.lecture_select_index).face_fg;
			} catch (Exception e) {
			}
			View middleView;
			if (face_fg.equals("O")) {
				middleView = getMiddleView(thumbs[what]);
			} else {
				middleView = getMiddleView(thumbs[what]);
			}
			middle_Flipper.addView(middleView);
			if (myclass_goTo_attend && attendParam != null) {
				myclass_goTo_attend = false;
				View evalView = addEvalMiddleView(R.layout.t_home_lecture_list_customview, attendParam);
				middle_Flipper.addView(evalView);
				middle_Flipper.showNext();
			}
		}
	};

	/**
	 * Reads the intent, wires the title bar and bottom menu buttons and builds the home screen.
	 * Home, guide, free zone and QnA open their activities for a result and finish this one;
	 * guests get an alert instead of guide and QnA. A missing or non-numeric lec_idx makes
	 * Integer.valueOf throw when courses exist, and onCreate catches that.
	 */
	private void initControl() {
		Intent intent = getIntent();
		webCall = intent.getBooleanExtra("webCall", true);
		lecIdxStr = intent.getStringExtra("lec_idx");
		if (VariableData.course_list != null) {
			courseCount = VariableData.course_list.size();
			if (courseCount > 0) {
				displayCount(courseCount, Integer.valueOf(lecIdxStr));
			}
			// Fills conIdx_map from con_idx to goods_name on a separate thread, so the map may
			// still be filling while the first screen is shown.
			new Thread(new Runnable() {
				public void run() {
					int count = VariableData.course_list.size();
					if (count > 0) {
						for (int i = 0; i < count; i++) {
							VariableData.conIdx_map.put(VariableData.course_list.get(i).con_idx, VariableData.course_list.get(i).goods_name);
						}
					}
				}
			}).start();
		}
		if (VariableData.B2B_user_mode) {
			pref = getPref("b2b_ybm_pref");
		} else {
			pref = getPref("b2c_ybm_pref");
		}
		btnBack = (ImageButton) findViewById(R.id.btnTitle_Back);
		btnBack.setOnClickListener(this);

		btnSetting = (ImageButton) findViewById(R.id.btnTitle_Setting);
		btnSetting.setOnClickListener(this);
		btnSetting.setVisibility(View.VISIBLE);

		title = (TextView) findViewById(R.id.textTitle_Title);
		title.setText("과정 강의실");

		btnHome = (Button) findViewById(R.id.btnMenuBtn_Home);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_FaceLearningView.this, Activity_Main_Menu.class);
				startActivityForResult(intent, Variable.REQUEST_RESULT);
				finish();
			}
		});

		btnLecture = (Button) findViewById(R.id.btnMenuBtn_Lecture);
		btnLecture.setTextColor(Color.parseColor("#253248"));

		btnGuide = (Button) findViewById(R.id.btnMenuBtn_Guide);
		btnGuide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Variable.userInfo.bGuest) {
					showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
				} else {
					Intent intent = new Intent(Activity_FaceLearningView.this, Activity_Guide.class);
					startActivityForResult(intent, Variable.REQUEST_RESULT);
					finish();
				}

			}
		});
		// bTakeLecture and a SMART_365 value of "y" only change the button labels.
		if (Variable.configInfo.bTakeLecture) {
			btnGuide.setText("수강신청");
		}

		btnFreezone = (Button) findViewById(R.id.btnMenuBtn_Freezone);
		btnFreezone.setText("프리존");
		if ((Variable.configInfo.SMART_365 != null) && (Variable.configInfo.SMART_365.equals("y"))) {
			btnFreezone.setText("스마트 365");
		}
		btnFreezone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Activity_FaceLearningView.this, Activity_Freezone.class);
				startActivityForResult(intent, Variable.REQUEST_RESULT);
				finish();
			}
		});

		btnQnA = (Button) findViewById(R.id.btnMenuBtn_QnA);
		btnQnA.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Variable.userInfo.bGuest) {
					showAlertDialog("Acme B2B 사이버교육연수원 App은 Acme Edu 제휴회사의 B2B 회원을 위한 서비스입니다.\n\n프리 컨텐츠를 제외한 서비스는 로그인이 필요합니다.", false);
				} else {

					Intent intent = new Intent(Activity_FaceLearningView.this, Activity_QnA.class);
					startActivityForResult(intent, Variable.REQUEST_RESULT);
					finish();
				}
			}
		});
		// The flipper starts with the home screen as its single child.
		middle_Flipper = (ViewFlipper) findViewById(R.id.home_middle);
		View middleHomeView = getMiddleView(R.layout.t_home_home);
		middle_Flipper.addView(middleHomeView);
	}

	/**
	 * Builds the screen for an id that is the home layout or one of the grid icon drawables and
	 * returns it without adding it. It first calls initView, which clears the screen flags and
	 * empties the flipper, so callers add the result as the sole child. Each branch sets the
	 * title, inflates a layout, wires its list or WebView and asks mCloseLoadingDialogHandler to
	 * close the loading dialog. Unknown ids and the page preview id return null.
	 */
	public View getMiddleView(int current_view_res) {
		initView();
		this.current_view_res = current_view_res;
		btnSetting.setVisibility(View.INVISIBLE);
		View view = null;
		CourceCode mCource = null;
		if (current_view_res == R.layout.t_home_home) {
			select_refresh = true;
			title.setText("과정 강의실");
			btnSetting.setVisibility(View.VISIBLE);
			view = getInflateLayout(current_view_res);
			view.setId(current_view_res);
			myclass = (FacepageView) view.findViewById(R.id.home_myclass);
			// A display height of exactly 1280 pixels picks FaceNotePageControl; any other height
			// picks FacePageControl.
			if (getWindowManager().getDefaultDisplay().getHeight() == 1280) {
				FaceNotePageControl control = new FaceNotePageControl(this);
				myclass.setPageCountrol(control);
			} else {
				FacePageControl control = new FacePageControl(this);
				myclass.setPageCountrol(control);
			}
			// The page controls show only when at least two current courses exist, that is when
			// lecture_current is 1 or more.
			if (VariableData.lecture_current + 1 > 1) {
				myclass.setContorolVisible(true);
			} else {
				myclass.setContorolVisible(false);
			}

			// Finds the current course whose study_idx matches lec_idx; when none matches, an
			// alert is shown whose confirm finishes with RESULT_MOVE_LECTURE and the grid is not
			// built.
			int ccL = VariableData.course_current_list.size();
			for (int c = 0; c < ccL; c++) {
				CourceCode code = VariableData.course_current_list.get(c);
				if (code.study_idx.equals(lecIdxStr)) {
					mCource = code;
					break;
				}
			}

			if (mCource == null) {
				showAlertDialog("전화(화상)영어 정보가 존재하지 않습니다.", true);
			} else {
				myclass.setAdapter(new CourseListpageAdapter(this, mCource));
				GridView gv = (GridView) view.findViewById(R.id.home_gridview);

				LinearLayout bg_view = (LinearLayout) view.findViewById(R.id.grid_bg_view);
				TextView Facelearning_script = (TextView) view.findViewById(R.id.FaceLearning_script);
				// These fields are reloaded from getIntent() each time home is built.
				webCall = getIntent().getBooleanExtra("webCall", true);
				list = getIntent().getSerializableExtra("directopen_list");
				b2blist = getIntent().getSerializableExtra("b2bopen_list");
				gv.setOverScrollMode(View.OVER_SCROLL_NEVER);

				String face_fg;
				try {
					if (VariableData.course_list.get(VariableData.lecture_select_index).face_fg.equals("O")) {
						face_fg = "O";
					} else {
						face_fg = "X";
					}
				} catch (Exception e) {
					face_fg = "O";
				}
				// Both branches give the grid all seven cells; face_fg "O" only adds the footnote
				// text.
				if (face_fg.equals("O")) { //facelearing gridview setAdapter 
					itemCount = thumbs.length;
					gv.setAdapter(new HomeGridAdapter(this, thumbs, b2bthumbTexts, bg_view));
					Facelearning_script.setText("※ [F.L] 화상영어 과정은 FACE Learning App 설치 후 이용 가능합니다.");
				} else {
					itemCount = thumbs.length;
					gv.setAdapter(new HomeGridAdapter(this, thumbs, b2bthumbTexts, bg_view));
					Facelearning_script.setText("");
				}

				
				// Returning true for ACTION_MOVE consumes drag events so the grid does not scroll;
				// taps still reach the item click listener.
				gv.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						boolean Result = false;
						if (MotionEvent.ACTION_MOVE == event.getAction()) {
							Result = true;
						} else {
							Result = false;
						}
						return Result;

					}
				});
				// Each tap shows the loading dialog and runs PasingDataSet with the cell position
				// on a background thread, which loads data and then posts to addViewHandler.
				gv.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View av, int selectedIdx, long id) {
						mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);
						btnSetting.setVisibility(View.INVISIBLE);
						getCurrentIdx = selectedIdx;
						PasingDataSet pds = new PasingDataSet(selectedIdx);
						pds.start();

					}
				});
				mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 100);
			}
		} else if (current_view_res == R.drawable.selector_home_icon_evaluation) {
			select_refresh = true;
			eval_choice = true;
			title.setText(R.string.eval);
			view = getInflateLayout(R.layout.t_home_lecture_list_customview);
			view.setId(current_view_res);
			if (VariableData.lecture_select_index != -1) {
				lectureAllListLayoutSetting(view);
			} else {
				TextView lecture_anything = (TextView) view.findViewById(R.id.lecture_anything);
				lecture_anything.setVisibility(View.VISIBLE);
				lecture_anything.setText("수강 내역이 없습니다.");
			}
			common_wv = (WebView) view.findViewById(R.id.home_webview_typeb);
			common_wv.setVisibility(View.GONE);
			common_wv.getSettings().setSupportZoom(true);
			common_wv.getSettings().setBuiltInZoomControls(true);
			common_wv.getSettings().setUseWideViewPort(true);
			// Replaces JavaScript alert() with a native dialog; the page waits until OK calls
			// result.confirm, and the dialog cannot be dismissed any other way.
			common_wv.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					new AlertDialog.Builder(new ContextThemeWrapper(Activity_FaceLearningView.this, android.R.style.Theme_Holo_Light_Dialog))
							.setTitle("")
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							}).setCancelable(false).create().show();

					return true;
				};
			});
			ImageView list_title_left = (ImageView) view.findViewById(R.id.lecture_list_title_left);
			list_title_left.setVisibility(View.VISIBLE);
			ImageView list_title_right = (ImageView) view.findViewById(R.id.lecture_list_title_right);
			list_title_right.setVisibility(View.VISIBLE);
			int evalCount = VariableData.eval_list.size();
			ListView eval_list = getSettingListView(view);
			eval_list.setVisibility(View.VISIBLE);
			eval_list.setAdapter(new HomeEvaluationAdapter(this, VariableData.eval_list, evalCount));
			if (evalCount != 0) {
				eval_list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v, int eval_idx, long id) {
						View evalView = addEvalMiddleView(R.layout.t_home_lecture_list_customview, eval_idx);
						middle_Flipper.addView(evalView);
						middle_Flipper.showNext();
					}
				});
			}
			mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
		} else if (current_view_res == R.drawable.selector_home_icon_extend) {
			select_refresh = true;
			title.setText(R.string.extend);
			view = getInflateLayout(R.layout.t_home_lecture_list_customview);
			view.setId(current_view_res);
			lectureListLayoutSetting(view);
			common_wv = getNotChromeSettingWebView(view, R.id.home_webview_typeb);
			common_wv.getSettings().setSupportZoom(true);
			common_wv.getSettings().setBuiltInZoomControls(true);
			common_wv.getSettings().setUseWideViewPort(true);
			common_wv.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					new AlertDialog.Builder(new ContextThemeWrapper(Activity_FaceLearningView.this, android.R.style.Theme_Holo_Light_Dialog))
							.setTitle("")
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							}).setCancelable(false).create().show();

					return true;
				};
			});

			common_wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					if (url.equals("facelearning://submit_succeed")) {
						PasingDataSet pds = new PasingDataSet(R.drawable.selector_home_icon_extend);
						pds.start();
					} else if (url.equals("facelearning://submit_failed")) {
						PasingDataSet pds = new PasingDataSet(R.drawable.selector_home_icon_extend);
						pds.start();
					} else if (url.equals("facelearning://result_cancel")) {
						PasingDataSet pds = new PasingDataSet(R.drawable.selector_home_icon_extend);
						pds.start();
					} else if (url.equals("facelearning://move_home")) {
						View middleHomeView = getMiddleView(R.layout.t_home_home);
						middle_Flipper.addView(middleHomeView);
					} else if (url.equals("facelearning://move_bogang")) {
						View middleBogangView = getMiddleView(R.drawable.selector_home_icon_supplement);
						middle_Flipper.addView(middleBogangView);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
			});
			StringBuffer sb = new StringBuffer();
			// Needs a selected course; an index of -1 makes this get throw.
			sb.append("company_cd=" + VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
			sb.append("&study_idx=" + VariableData.course_list.get(VariableData.lecture_select_index).study_idx);
			common_wv.postUrl("https://lms.example/mobile/mobile_web/study_hold.asp", convertByteBase64(sb.toString()));
			mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 1500);
		} else if (current_view_res == R.drawable.selector_home_icon_supplement) {
			select_refresh = true;
			title.setText(R.string.supplement);
			view = getInflateLayout(R.layout.t_home_lecture_list_customview);
			view.setId(current_view_res);
			lectureListLayoutSetting(view);
			common_wv = getSettingWebView(view, R.id.home_webview_typeb);
			common_wv.getSettings().setSupportZoom(true);
			common_wv.getSettings().setBuiltInZoomControls(true);
			common_wv.getSettings().setUseWideViewPort(true);
			common_wv.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
					new AlertDialog.Builder(new ContextThemeWrapper(Activity_FaceLearningView.this, android.R.style.Theme_Holo_Light_Dialog))
							.setTitle("")
							.setMessage(message)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									result.confirm();
								}
							}).setCancelable(false).create().show();

					return true;
				};
			});

			common_wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					if (url.equals("facelearning://submit_succeed")) {
						View middleHomeView = getMiddleView(R.layout.t_home_home);
						middle_Flipper.addView(middleHomeView);
					} else if (url.equals("facelearning://submit_failed")) {
						PasingDataSet pds = new PasingDataSet(R.drawable.selector_home_icon_supplement);
						pds.start();
					} else if (url.equals("facelearning://result_cancel")) {
						PasingDataSet pds = new PasingDataSet(R.drawable.selector_home_icon_supplement);
						pds.start();
					} else if (url.equals("facelearning://result_goto_classdelay")) {
						PasingDataSet pds = new PasingDataSet(R.drawable.selector_home_icon_extend);
						pds.start();
					} else if (url.equals("facelearning://move_home")) {
						View middleHomeView = getMiddleView(R.layout.t_home_home);
						middle_Flipper.addView(middleHomeView);
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}
			});

			StringBuffer sb = new StringBuffer();
			// A makeup request from onNewIntent adds its parameters to the form once; the flag and
			// bogangParam are cleared so later rebuilds post the plain form.
			if (myclass_goTo_bogang && bogangParam != null) {
				myclass_goTo_bogang = false;
				sb.append("company_cd=" + VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
				sb.append("&study_idx=" + VariableData.course_list.get(VariableData.lecture_select_index).study_idx);
				sb.append("&" + bogangParam);
				common_wv.postUrl("https://lms.example/mobile/mobile_web/study_makeup.asp", convertByteBase64(sb.toString()));
				bogangParam = null;
			} else {
				sb.append("company_cd=" + VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
				sb.append("&study_idx=" + VariableData.course_list.get(VariableData.lecture_select_index).study_idx);
				common_wv.postUrl("https://lms.example/mobile/mobile_web/study_makeup.asp", convertByteBase64(sb.toString()));
			}
			mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 1500);
		} else if (current_view_res == R.drawable.selector_home_icon_textbook) {
			select_refresh = true;
			title.setText(R.string.textbook);
			view = getInflateLayout(R.layout.t_home_lecture_list_customview);
			view.setId(current_view_res);
			textBookLayoutSetting(view);
			common_wv = (WebView) view.findViewById(R.id.home_webview_typeb);
			common_wv.getSettings().setSupportZoom(true);
			common_wv.getSettings().setBuiltInZoomControls(true);
			common_wv.getSettings().setUseWideViewPort(true);
			common_wv.setVisibility(View.GONE);

			ImageView list_title_right = (ImageView) view.findViewById(R.id.lecture_list_title_right);
			final TextView btnFileList = (TextView) view.findViewById(R.id.btn_file_list);

			list_title_right.setVisibility(View.VISIBLE);
			list_title_right.setBackgroundResource(R.drawable.list_title_lesson2);
			ImageView list_title_left = (ImageView) view.findViewById(R.id.lecture_list_title_left);
			list_title_left.setVisibility(View.VISIBLE);
			list_title_left.setBackgroundResource(R.drawable.list_title_lesson);
			final ImageView all_watch = (ImageView) view.findViewById(R.id.textbook_all_watch);
			all_watch.setVisibility(View.VISIBLE);
			// Any webtoon ("8888") or video ("9999") entry hides the view-all button, and any
			// video entry shows the file list button.
			for (Textbook_info textBook_info : VariableData.textbook_list) {
				if (TextUtils.equals(textBook_info.bookKind, "8888") || TextUtils.equals(textBook_info.bookKind, "9999")) {
					all_watch.setVisibility(View.GONE);
				}
				if (TextUtils.equals(textBook_info.bookKind, "9999")) {
					btnFileList.setVisibility(View.VISIBLE);
				}
			}
			ListView textbook_list = getSettingListView(view);
			HomeTextBookAdapter adapter = new HomeTextBookAdapter(this, VariableData.textbook_list);
			adapter.setListener(this);
			textbook_list.setAdapter(adapter);
			textbook_list.setVerticalFadingEdgeEnabled(false);
			final int cnt = VariableData.textbook_list.size();
			btnFileList.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Activity_FaceLearningView.this, MyFileActivity.class);
					startActivity(intent);
				}
			});

			// View-all opens the whole book only when there are two or more entries, using the
			// level_cd of the last entry; with a single entry the tap does nothing.
			if (cnt > 0) {
				
				all_watch.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (cnt != 1) {

							if (VariableData.lecture_select_index != -1) {
								try {
									textbook_view = true;
									mShowLoadingDialogHandler.sendEmptyMessageDelayed(2, 0);
									String bookTitle = VariableData.course_list.get(VariableData.lecture_select_index).book_name;
									title.setText(bookTitle);

									StringBuffer buffer = new StringBuffer();
									buffer.append("company_cd=" + VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
									buffer.append("&study_idx=" + VariableData.course_list.get(VariableData.lecture_select_index).study_idx);
									buffer.append("&level_cd=" + VariableData.textbook_list.get(cnt - 1).level_cd);

									View textBookView = addMiddleWebView(R.layout.common_webview,
											"https://lms.example/mobile/mobile_web/book_view.asp", convertByteBase64(buffer.toString()));
									middle_Flipper.addView(textBookView);
									middle_Flipper.showNext();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				});
			}
			mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
		} else if (current_view_res == R.drawable.selector_home_icon_record) {
			select_refresh = true;
			title.setText(R.string.record);
			record_view = true;
			view = getInflateLayout(R.layout.t_home_lecture_list_customview);
			view.setId(current_view_res);
			lectureAllListLayoutSetting(view);
			common_wv = (WebView) view.findViewById(R.id.home_webview_typeb);
			common_wv.setVisibility(View.GONE);
			common_wv.getSettings().setSupportZoom(true);
			common_wv.getSettings().setBuiltInZoomControls(true);
			common_wv.getSettings().setUseWideViewPort(true);
			ListView record_list = getSettingListView(view);
			record_list.setAdapter(new HomeRecordTitleAdapter(this, VariableData.record_list));
			if (VariableData.record_list.size() > 0) {
				record_list.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int record_idx, long id) {
						mShowLoadingDialogHandler.sendEmptyMessage(2);
						SelectRecordFileThread srft = new SelectRecordFileThread(record_idx);
						srft.start();
					}
				});
			}
			mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
		} else if (current_view_res == R.drawable.selector_home_icon_profile) {
			try {
				title.setText(R.string.profile);
				view = getInflateLayout(R.layout.t_home_profile);
				if ((getWindowManager().getDefaultDisplay().getHeight() > 1280) || (getWindowManager().getDefaultDisplay().getHeight() == 1184)) {
					NoteProfilePageControl control = new NoteProfilePageControl(this);
					NoteProfileFacepageView pageview = (NoteProfileFacepageView) view.findViewById(R.id.profile_pageview);
					pageview.setAvailLableVariable(false);
					pageview.setPageCountrol(control, 10, 14);
					pageview.setAdapter(new ProFilepageAdapter(this, VariableData.profile_list));
				} else {
					ProfilePageControl control = new ProfilePageControl(this);
					ProfileFacepageView pageview = (ProfileFacepageView) view.findViewById(R.id.profile_pageview);
					pageview.setAvailLableVariable(false);
					pageview.setPageCountrol(control, 10, 14);
					pageview.setAdapter(new ProFilepageAdapter(this, VariableData.profile_list));
				}
				mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
			} catch (Exception e) {
				profileEmpDlg();
			}

		} else if (current_view_res == R.drawable.selector_home_icon_pagepreview) {
			title.setText(R.string.preview);
		} else if (current_view_res == R.drawable.selector_home_icon_leveltest) {
			title.setText(R.string.leveltest);
			view = getInflateLayout(R.layout.common_webview);
			common_wv = getNotChromeSettingWebView(view, R.id.common_wv);
			common_wv.getSettings().setSupportZoom(true);
			common_wv.getSettings().setBuiltInZoomControls(true);
			common_wv.getSettings().setUseWideViewPort(true);
			common_wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					if (url.equals("facelearning://move_home")) {
						View middleHomeView = getMiddleView(R.layout.t_home_home);
						middle_Flipper.addView(middleHomeView);
					} else if (url.equals("facelearning://submit_succeed")) {
						View middleHomeView = getMiddleView(R.layout.t_home_home);
						middle_Flipper.addView(middleHomeView);
					}
				}

				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// Reaching level_test_ok.asp sets level_test_info, which makes
					// backButtonProcess leave WebView history alone and return home.
					if (url.contains("level_test_ok.asp")) {
						level_test_info = true;
						title.setText("레벨테스트 신청");
						String[] urlParam = url.split("\\?");
						view.loadUrl(url);
					} else if (url.equals("facelearning://result_cancel")) {

						View middleHomeView = getMiddleView(R.layout.t_home_home);
						middle_Flipper.addView(middleHomeView);
					}
					return super.shouldOverrideUrlLoading(view, url);
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
				}
			});
			levetest_result_request.setVisibility(View.VISIBLE);
			if (VariableData.lecture_select_index != -1) {
				if (Integer.parseInt(VariableData.course_list.get(VariableData.lecture_select_index).level_test_cnt) == 0) {
					title.setText("레벨테스트 신청");
					levetest_result_request.setId(R.id.selector_anymous_btn_leveltest_result);
					levetest_result_request.setBackgroundResource(R.drawable.selector_anymous_btn_leveltest_result);
					showLeveTestView(common_wv, true);
				} else {
					title.setText("레벨테스트 결과");
					levetest_result_request.setId(R.id.selector_anymous_btn_leveltest_request);
					levetest_result_request.setBackgroundResource(R.drawable.selector_anymous_btn_leveltest_request);
					showLeveTestView(common_wv, false);
				}
			} else {
				title.setText("레벨테스트 신청");
				levetest_result_request.setId(R.id.selector_anymous_btn_leveltest_result);
				levetest_result_request.setBackgroundResource(R.drawable.selector_anymous_btn_leveltest_result);
				showLeveTestView(common_wv, true);
			}

			// The click builds the form for the page named by the button's current id, pushes it
			// through addMiddleWebView and hides the button. The result form sends login_ID or
			// b2c_login_ID by B2B_user_mode, while the request form sends login_ID.
			levetest_result_request.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					level_test_info = false;
					leveltest_view = true;
					StringBuffer sb = new StringBuffer();
					String url = "";
					if (v.getId() == R.id.selector_anymous_btn_leveltest_request) {
						title.setText("레벨테스트 신청");
						sb.append("id=" + VariableData.login_ID);
						if (VariableData.lecture_select_index != -1) {
							sb.append("&company_cd=" + VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
						} else {
							sb.append("&company_cd=" + getCorpId());
						}
						url = "https://lms.example/mobile/mobile_web/level_test.asp";
					} else if (v.getId() == R.id.selector_anymous_btn_leveltest_result) {
						title.setText("레벨테스트 결과");
						sb.append("id=" + (VariableData.B2B_user_mode ? VariableData.login_ID : VariableData.b2c_login_ID));
						if (VariableData.lecture_select_index != -1) {
							sb.append("&company_cd=" + VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
						} else {
							sb.append("&company_cd=" + getCorpId());
						}
						url = "https://lms.example/mobile/mobile_web/level_test_result.asp";
					}

					View leveltest = addMiddleWebView(R.layout.common_webview, url, convertByteBase64(sb.toString()));
					middle_Flipper.addView(leveltest);
					middle_Flipper.showNext();
					v.setVisibility(View.GONE);
				}
			});

		} else if (current_view_res == R.drawable.selector_home_icon_startday) {
			startday_choice = true;
			title.setText(R.string.startday);
			view = getInflateLayout(R.layout.common_webview);
			common_wv = getNotChromeSettingWebView(view, R.id.common_wv);
			common_wv.getSettings().setSupportZoom(true);
			common_wv.getSettings().setBuiltInZoomControls(true);
			common_wv.getSettings().setUseWideViewPort(true);
			common_wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					mShowLoadingDialogHandler.sendEmptyMessage(1);
					startday_choice = true;
					if (url.equals("facelearning://move_home")) {
						View middleHomeView = getMiddleView(R.layout.t_home_home);
						middle_Flipper.addView(middleHomeView);
						mCloseLoadingDialogHandler.sendEmptyMessageDelayed(1, 500);
					} else if (url.equals("facelearning://move_bogang")) {
						View middleBogangView = getMiddleView(R.drawable.selector_home_icon_supplement);
						middle_Flipper.addView(middleBogangView);
					} else if (url.equals("facelearning://submit_succeed")) {
						mCloseLoadingDialogHandler.sendEmptyMessage(1);
						mShowLoadingDialogHandler.sendEmptyMessage(5);
						view.setVisibility(View.INVISIBLE);
						addHome.sendEmptyMessage(0);
					} else if (url.equals("facelearning://submit_failed")) {
						PasingDataSet pds = new PasingDataSet(R.drawable.selector_home_icon_startday);
						pds.start();
					} else if (url.equals("facelearning://result_cancel")) {
						View middleHomeView = getMiddleView(R.layout.t_home_home);
						middle_Flipper.addView(middleHomeView);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
				}
			});

			StringBuffer sb = new StringBuffer();
			// Values from a direct-open launch are used once: the user id comes from the first
			// DirectOpen entry, and the list and flag are cleared afterwards. B2B sends corp code
			// plus user id as userid, B2C prefixes the id with e4u.
			if (direct_goTo_startday && direct_list != null) {
				if (VariableData.B2B_user_mode) {
					sb.append("userid=" + direct_list.get(0).getcorpcode() + direct_list.get(0).getuserid()).append("&usercp=" + direct_list.get(0).getcorpcode());
					String url = "https://mobile-b2b.example/HybridApp/face_phone_setting.asp";
					common_wv.postUrl(url, convertByteBase64(sb.toString()));
				} else {
					sb.append("userid=" + "e4u" + direct_list.get(0).getuserid()).append("&company_cd=e4u");
					String url = "https://mobile-b2c.example/phone/face_phone_setting.asp";
					common_wv.postUrl(url, convertByteBase64(sb.toString()));
				}
				direct_list = null;
				direct_goTo_startday = false;

			} else {
				if (VariableData.B2B_user_mode) {
					sb.append("userid=" + VariableData.login_ID).append("&usercp=" + VariableData.login_Corp);
					String url = "https://mobile-b2b.example/HybridApp/face_phone_setting.asp";
					common_wv.postUrl(url, convertByteBase64(sb.toString()));
				} else {
					sb.append("userid=" + "e4u" + VariableData.login_ID).append("&company_cd=e4u");
					String url = "https://mobile-b2c.example/phone/face_phone_setting.asp";
					common_wv.postUrl(url, convertByteBase64(sb.toString()));
				}
			}
			mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 1500);
		}

		return view;
	}

	/**
	 * company_cd used when no course is selected: "b" plus the login corp code for B2B users, the
	 * fixed "se4u" otherwise.
	 */
	private String getCorpId() {
		String companyCd = "";
		if (VariableData.B2B_user_mode) {
			companyCd = "b" + VariableData.login_Corp;
		} else {
			companyCd = "se4u";
		}
		return companyCd;
	}

	/**
	 * Posts the request form (isRequest true) or the result page to wv with id and company_cd,
	 * taking company_cd from the selected course, or from getCorpId when none is selected.
	 */
	private void showLeveTestView(WebView wv, boolean isRequest) {
		if (isRequest) {
			StringBuffer sb = new StringBuffer();
			sb.append("id=" + VariableData.login_ID);
			if (VariableData.lecture_select_index != -1) {
				sb.append("&company_cd=" + VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
			} else {
				sb.append("&company_cd=" + getCorpId());
			}
			wv.postUrl("https://lms.example/mobile/mobile_web/level_test.asp", convertByteBase64(sb.toString()));
		} else {
			StringBuffer sb = new StringBuffer();
			sb.append("id=" + VariableData.login_ID);
			if (VariableData.lecture_select_index != -1) {
				sb.append("&company_cd=" + VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
			} else {
				sb.append("&company_cd=" + getCorpId());
			}
			wv.postUrl("https://lms.example/mobile/mobile_web/level_test_result.asp", convertByteBase64(sb.toString()));
		}
	}

	/**
	 * Fills the topic and study date of record_list[index] into the header, skipping either view
	 * when the layout lacks it.
	 */
	private void recordLectureTitle(View view, int index) {
		TextView goods_name = (TextView) view.findViewById(R.id.home_record_goodsname);
		if (goods_name != null) {
			goods_name.setText(VariableData.record_list.get(index).topic);
		}
		TextView date = (TextView) view.findViewById(R.id.home_record_date);
		if (date != null) {
			date.setText(VariableData.record_list.get(index).study_date);
		}
	}

	/**
	 * Starts the course list reload; sent from the start-day page's submit_succeed.
	 */
	private Handler addHome = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			reCousePasingDataSet rpds = new reCousePasingDataSet();
			rpds.start();
		}

	};
	/**
	 * Receives the reload result on the main thread: 0 rebuilds home and closes loading dialog 5,
	 * and 1 shows a non-cancelable failure alert whose OK sends 0, so home is rebuilt in both
	 * cases.
	 */
	private Handler reParsingFailtoHome = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			int what = msg.what;
			if (what == 0) {
				try {
					View view = getMiddleView(R.layout.t_home_home);
					middle_Flipper.addView(view);
					mCloseLoadingDialogHandler.sendEmptyMessage(5);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else if (what == 1) {
				AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(Activity_FaceLearningView.this, android.R.style.Theme_Holo_Light_Dialog));
				alert.setMessage("데이터 구성에 실패하였습니다. 다시 로그인 해주세요.");
				alert.setCancelable(false);
				alert.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						reParsingFailtoHome.sendEmptyMessage(0);
					}
				});
				alert.show();
			}
		}

	};
	View middleRcordView = null;
	/**
	 * msg.what carries the record row index; the file list for that row is pushed onto the
	 * flipper. SelectRecordFileThread sends this from its finally block, so the screen opens even
	 * when loading the files failed.
	 */
	Handler addRecordFile = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			int idx = msg.what;
			middleRcordView = addRecordFileListView(R.layout.t_home_record_file_list, idx);
			middle_Flipper.addView(middleRcordView);
			middle_Flipper.showNext();
			mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
		}
	};

	/**
	 * Accepts a file for deletion when the date in its name is more than 14 whole days old. Names
	 * start with eight digits in year, month, day order, as firstDownCheck and filedownload write
	 * them; any other name is kept. fcal keeps the current time of day, so the difference counts
	 * whole days. A file dated 15 days back gives 15 > 14 and is accepted; one dated 14 days back
	 * is kept.
	 */
	FilenameFilter filter = new FilenameFilter() {
		public boolean accept(File dir, String name) {
			if (!name.matches("\\d{8}.*")) {
				return false;
			}
			String regdate = name.substring(0, 8);
			int fyear = Integer.parseInt(regdate.substring(0, 4));
			int fmonth = Integer.parseInt(regdate.substring(4, 6));
			int fday = Integer.parseInt(regdate.substring(6, 8));
			Date date = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			Calendar fcal = Calendar.getInstance();
			fcal.set(fyear, fmonth - 1, fday);
			long time_difference = (cal.getTimeInMillis() - fcal.getTimeInMillis()) / 1000;
			long week = time_difference / (24 * 60 * 60);
			if (week > 14) {
				return true;
			} else {
				return false;
			}
		}
	};

	HomeRecordFileAdapter recordFileAdapter;

	/**
	 * Deletes recordings older than 14 days from REOCRD_FILE_PATH through filter, then builds the
	 * file list for record row idx. listFiles returns null when the folder does not exist, which
	 * skips the cleanup.
	 */
	private View addRecordFileListView(int view_res, int idx) {
		File[] fList = new File(REOCRD_FILE_PATH).listFiles(filter);
		if (fList != null) {
			for (File f : fList) {
				f.delete();
			}
		}
		View view = getInflateLayout(view_res);
		recordLectureTitle(view, idx);
		ListView file_list = getSettingListView(view);
		recordFileAdapter = new HomeRecordFileAdapter(this, VariableData.record_file_list, idx);
		file_list.setAdapter(recordFileAdapter);
		record_player = (FaceRecordMediaPlayer) view.findViewById(R.id.record_player_view);
		if (VariableData.record_file_list.size() > 0) {
			// Clicks are wired only when record_file_list is non-empty.
			file_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int record_idx, long id) {
					if (record_player.isPlaying()) {
						record_player.initPlayer();
					}
					// Files registered more than 14 days ago only get a notice; newer ones are
					// played or offered.
					boolean isPlayDay = isPlayDay(VariableData.record_file_list.get(record_idx).reg_date);
					if (!isPlayDay) {

						new android.app.AlertDialog.Builder(new ContextThemeWrapper(Activity_FaceLearningView.this, android.R.style.Theme_Holo_Light_Dialog))
								.setMessage("수업녹취 파일은 2주만 서비스됩니다.")
								.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								}).show();
					} else {
						// Walks the rows now on screen and rebinds every row's download and
						// streaming buttons to the clicked position. On the clicked row (first
						// visible position plus i), an existing-file mark plays it at once;
						// otherwise the saved pref_rec_play_sytlel chooses: 0 shows the download
						// or stream choice, 1 downloads, 2 streams. Other rows hide their choice
						// and show the normal icon.
						int childCount = parent.getChildCount();
						for (int i = 0; i < childCount; i++) {
							final ImageView file_icon = (ImageView) parent.getChildAt(i).findViewById(R.id.file_list_img);
							final LinearLayout select_layout = (LinearLayout) parent.getChildAt(i).findViewById(R.id.home_record_file_select_layout);
							final ImageView exsist = (ImageView) parent.getChildAt(i).findViewById(R.id.home_record_file_exsist);
							Button download = (Button) parent.getChildAt(i).findViewById(R.id.home_record_file_download);
							download.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									firstDownCheck(record_idx);
								}
							});
							Button streaming = (Button) parent.getChildAt(i).findViewById(R.id.home_record_file_streaming);
							streaming.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									hSteamingP.post(new SteamingP(record_idx));
								}
							});
							if (record_idx == parent.getFirstVisiblePosition() + i) {
								if (exsist.getVisibility() == View.VISIBLE) {
									firstDownCheck(record_idx);
								} else {
									SharedPreferences prefs = getSharedPreferences("pref_login_info", MODE_PRIVATE);
									final int select = prefs.getInt("pref_rec_play_sytlel", 0);
									switch (select) {
									case 0:
										select_layout.setVisibility(View.VISIBLE);
										break;
									case 1:
										firstDownCheck(record_idx);
										break;
									case 2:
										selectStreaming(record_idx);
										break;
									}
								}
								file_icon.setBackgroundResource(R.drawable.record_file_list_click);
							} else {
								select_layout.setVisibility(View.GONE);
								file_icon.setBackgroundResource(R.drawable.record_file_list_selector);
							}
						}
					}
				}
			});
		}
		return view;
	}

	/**
	 * Parses reg_date as year-month-day, taking two characters of the day part so a trailing time
	 * is ignored, and counts whole days to now with the current time of day on both sides. Returns
	 * true up to 14 days: a file from 14 days ago is playable, one from 15 days ago is not. A
	 * reg_date with fewer than two dashes throws.
	 */
	private boolean isPlayDay(String file_reg_date) {
		String[] dates = file_reg_date.split("-");

		int fyear = Integer.parseInt(dates[0]);
		int fmonth = Integer.parseInt(dates[1]);
		int fday = Integer.parseInt(dates[2].substring(0, 2));
		Date date = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		Calendar fcal = Calendar.getInstance();
		fcal.set(fyear, fmonth - 1, fday);
		long time_difference = (cal.getTimeInMillis() - fcal.getTimeInMillis()) / 1000;
		long week = time_difference / (24 * 60 * 60);

		return week > 14 ? false : true;
	}

	/**
	 * Builds the local path from REOCRD_FILE_PATH, the date part of reg_date with its dashes
	 * removed and file_name, the same name filedownload writes. After resetting the player, an
	 * existing file plays at once and a missing one goes to selectDownLoad.
	 */
	private void firstDownCheck(int idx) {
		String regDate = VariableData.record_file_list.get(idx).reg_date;
		String[] sArray = regDate.split(" ");
		String tempDate = sArray[0];
		String fileDate = tempDate.replace("-", "");
		String saveUrl = REOCRD_FILE_PATH + fileDate + VariableData.record_file_list.get(idx).file_name;
		File file = new File(saveUrl);
		record_player.initPlayer();
		if (file.exists()) {
			record_player.setPlayPath(saveUrl);
			record_player.loadAudio();
			record_player.start();
		} else {
			selectDownLoad(idx);
		}
	}

	/**
	 * Warns about mobile data charges; OK starts filedownload for idx and cancel only closes the
	 * dialog.
	 */
	private void selectDownLoad(final int idx) {
		new android.app.AlertDialog.Builder(new ContextThemeWrapper(Activity_FaceLearningView.this, android.R.style.Theme_Holo_Light_Dialog)).setMessage("Wi-Fi 환경이 아니면 데이터 요금이 발생 할 수 있습니다.")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						filedownload(idx);
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Bold 16-unit text view used as a dialog body, padded 20 on the left.
	 */
	private TextView getContentTextView(String msg) {
		TextView dialogMsg = new TextView(this);
		dialogMsg.setText(msg);
		dialogMsg.setTypeface(null, Typeface.BOLD);
		dialogMsg.setPadding(20, 5, 2, 5);
		dialogMsg.setTextSize(16);
		return dialogMsg;
	}

	/**
	 * Checks the stream before offering it. In the background it opens the file_path URL and
	 * collects the response code and Content-Type, returning null on any exception. On the main
	 * thread an HTTP 200 answer that is not text/html shows the streaming notice, whose OK shows
	 * the player's loading state and posts the row to hRecordHandler; anything else shows alert 9.
	 */
	private void selectStreaming(final int position) {
		new AsyncTask<Void, Void, ArrayList>() {
			@Override
			protected ArrayList doInBackground(Void... arg0) {
				String playUrl = VariableData.record_file_list.get(position).file_path;
				ArrayList result = new ArrayList();
				HttpURLConnection conn = null;
				try {
					URL u = new URL(playUrl);
					conn = (HttpURLConnection) u.openConnection();
					String contentType = conn.getHeaderField("Content-Type");
					// The code goes at index 0 and the content type at index 1, which
					// onPostExecute reads back in that order.
					result.add(conn.getResponseCode());
					result.add(contentType);
					return result;
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				return null;
			}

			protected void onPostExecute(ArrayList result) {
				super.onPostExecute(result);
				if (result != null && Integer.parseInt(result.get(0).toString()) == HttpURLConnection.HTTP_OK
						&& !result.get(1).toString().startsWith("text/html")) {
					TextView msg = getContentTextView(getResources().getString(R.string.demostreaming).toString());
					new android.app.AlertDialog.Builder(new ContextThemeWrapper(Activity_FaceLearningView.this, android.R.style.Theme_Holo_Light_Dialog))
							.setView(msg)
							.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									record_player.showLoading();
									hRecordHandler.sendEmptyMessage(position);
								}
							}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).show();
				} else {
					mShowAlertDialogHandler.sendEmptyMessage(9);
				}
			}
		}.execute();
	}

	/**
	 * Carries a row index so the streaming button can post selectStreaming to hSteamingP, which
	 * runs it on the main thread where the AsyncTask is started.
	 */
	class SteamingP implements Runnable {
		int inIdx;

		public SteamingP(int inIdx) {
			this.inIdx = inIdx;
		}

		@Override
		public void run() {
			selectStreaming(inIdx);

		}
	}

	Handler hSteamingP = new Handler();

	/**
	 * msg.what is the record file row; the stream is loaded on a new thread so stremaingLoadAudio
	 * does not run on the main thread.
	 */
	Handler hRecordHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			final int msgwhat = msg.what;
			new Thread(new Runnable() {
				@Override
				public void run() {
					record_player.setPlayPath(VariableData.record_file_list.get(msgwhat).file_path);
					record_player.stremaingLoadAudio();
				}
			}).start();
		};
	};

	/**
	 * Runnable holding a row index; run calls run_download, which filedownload overrides with the
	 * actual download.
	 */
	class DownLoadRunable implements Runnable {
		int index;

		public DownLoadRunable(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			run_download(index);
		}

		public void run_download(int index) {
		}
	}

	/**
	 * Main-thread end of a finished download: refreshes the file list so its rows reflect the new
	 * file, then plays the path in msg.obj.
	 */
	Handler playRecordFileHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			recordFileAdapter.notifyDataSetChanged();
			String path = (String) msg.obj;
			record_player.setPlayPath(path);
			record_player.loadAudio();
			record_player.start();
		}
	};

	/**
	 * Replaces the progress message with msg.obj's text while the dialog is showing; blank text is
	 * ignored.
	 */
	private Handler hChangeProgressDialog = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				String message = msg.obj.toString();
				if (message != null && !message.trim().equals("")) {
					progressDialog.setMessage(message);
				}
			}
		}
	};

	/**
	 * Polls downloadingSize on the main thread, since the download thread does not touch the
	 * dialog; with an unknown length of -1 the first check fails and no progress is shown.
	 */
	private Handler hShowProgressPer = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Re-posts itself every 100 ms until downloadingSize reaches downloadSize or the
			// dialog closes.
			if (downloadingSize < downloadSize && progressDialog != null && progressDialog.isShowing()) {
				progressDialog.setProgress(downloadingSize);
				hShowProgressPer.sendEmptyMessageDelayed(0, 100);
			}
		}
	};

	/**
	 * msg.arg1 carries the content length from the download thread.
	 */
	private Handler hSetProgressMax = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			setProgressMax(msg.arg1);
		}
	};

	/**
	 * Opens the dialog on the main thread; the download thread sends no arg1, so the maximum
	 * starts at 0 until hSetProgressMax sets it.
	 */
	private Handler hShowDownloadProgressDialog = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			showDownloadProgressDialog(msg.arg1);
		}
	};

	/**
	 * Dismisses the progress dialog if it is open; the download thread sends this on most of its
	 * exit paths.
	 */
	private Handler hCloseProgressDialog = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	private Handler logoutGoHomeActivity = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			gologinHomeActivity();
		}
	};

	/**
	 * Downloads record_file_list[idx] on a new thread and plays it when done; indexes out of range
	 * do nothing. The thread opens the progress dialog, requires HTTP 200 and a body that is not
	 * text/html, and compares free external space with the content length before writing.
	 */
	private void filedownload(int idx) {
		if (idx > -1 && idx < VariableData.record_file_list.size()) {
			DownLoadRunable dr = new DownLoadRunable(idx) {
				@Override
				public void run_download(int cIdx) {
					URL url;
					BufferedInputStream in = null;
					FileOutputStream fout = null;
					BufferedOutputStream bout = null;
					InputStream is = null;
					HttpURLConnection conn = null;
					boolean isDownload = false;
					// The dialog is opened through a handler because this code runs on the
					// download thread.
					hShowDownloadProgressDialog.sendEmptyMessageDelayed(0, 0);
					String regDate = VariableData.record_file_list.get(cIdx).reg_date;
					String[] sArray = regDate.split(" ");
					String tempDate = sArray[0];
					String fileDate = tempDate.replace("-", "");
					String fName = fileDate + VariableData.record_file_list.get(cIdx).file_name;
					// Cleared by cancelDownload from the dialog's button; the read loop checks it
					// on every chunk.
					downloadFlag = true;
					int fileFullSize = -1;
					try {
						url = new URL(VariableData.record_file_list.get(cIdx).file_path);
						conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(1000 * 10);
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							String contentType = conn.getHeaderField("Content-Type");
							if (contentType.startsWith("text/html")) {
								hCloseProgressDialog.sendEmptyMessage(0);
								mShowAlertDialogHandler.sendEmptyMessage(8);
							} else {
								// getContentLength gives -1 when the length is unknown, which
								// passes the free-space check whenever storage is mounted.
								downloadSize = conn.getContentLength();
								if (getAvailLableExternalMemorySize() > downloadSize) {
									is = conn.getInputStream();
									in = new BufferedInputStream(is);
									String dir = REOCRD_FILE_PATH + fName;
									// Sends the length to the dialog and starts the 100 ms
									// progress poll before any bytes are written.
									hSetProgressMax.obtainMessage(0, downloadSize, 0).sendToTarget();
									hShowProgressPer.sendEmptyMessage(0);

									File file = new File(dir);
									if (file.exists()) {
										fileFullSize = (int) file.length();
									}

									// downloadingSize still holds the byte count of the previous
									// download. If a file already exists with exactly that length
									// it is taken as complete and played without downloading;
									// otherwise the file is recreated and fetched in 1 KB chunks.
									// For example, a 1,048,576-byte file left by a previous
									// 1,048,576-byte download plays at once.
									if (downloadingSize != fileFullSize) {
										File dirFile = new File(REOCRD_FILE_PATH);
										if (!dirFile.exists()) {
											dirFile.mkdirs();
										}
										file = new File(dir);
										if (!file.exists()) {
											file.createNewFile();
										} else {
											file.delete();
											file.createNewFile();
										}
										fout = new FileOutputStream(file);
										bout = new BufferedOutputStream(fout);
										byte[] buffer = new byte[1024];
										int readSize = 0;
										downloadingSize = 0;
										// On cancel the partial file is deleted and file set to
										// null, and the flag check after the loop then skips the
										// size check.
										while ((readSize = in.read(buffer)) > 0) {
											if (downloadFlag) {
												downloadingSize += readSize;
												bout.write(buffer, 0, readSize);
											} else {
												file.delete();
												file = null;
												break;
											}
										}
										if (downloadFlag) {
											bout.flush();
											if (file.exists()) {
												fileFullSize = (int) file.length();
											}
											// Success needs the bytes counted in the loop to equal
											// the file's length on disk; a mismatch deletes the
											// file and nothing is played.
											if (downloadingSize == fileFullSize) {
												isDownload = true;
											} else {
												if (file != null) {
													if (file.exists()) {
														file.delete();
														file = null;
													}
												}
												isDownload = false;
											}
										}
										hCloseProgressDialog.sendEmptyMessage(0);
									} else {
										// the file on disk already matches the last download
										isDownload = true;
									}
								} else {
									hCloseProgressDialog.sendEmptyMessage(0);
									// Alert 3 follows when free space is not larger than the
									// content length, including unmounted storage, which reports
									// -1.
									mShowAlertDialogHandler.sendEmptyMessage(3);
								}
							}
						} else {
							hCloseProgressDialog.sendEmptyMessage(0);
							mShowAlertDialogHandler.sendEmptyMessage(8);
						}
					} catch (Exception e2) {
						e2.printStackTrace();
						hCloseProgressDialog.sendEmptyMessage(0);
						mShowAlertDialogHandler.sendEmptyMessage(8);
					} finally {
						// Each close has its own try, so a stream left null by an early failure
						// does not stop the others from closing; playback is requested only after
						// all are closed.
						try {
							bout.close();
						} catch (Exception e) {
						}
						try {
							fout.close();
						} catch (Exception e) {
						}
						try {
							is.close();
						} catch (Exception e) {
						}
						try {
							in.close();
						} catch (Exception e) {
						}
						if (conn != null) {
							conn.disconnect();
						}
						if (isDownload) {
							Message message = Message.obtain();
							message.obj = REOCRD_FILE_PATH + fName;
							playRecordFileHandler.sendMessage(message);
						}
					}
				}
			};
			Thread thread = new Thread(dr);
			thread.start();
		}

	}

	/**
	 * Free bytes on external storage as available blocks times block size, for example 1,000
	 * blocks of 4,096 bytes give 4,096,000; -1 when storage is not mounted.
	 */
	public long getAvailLableExternalMemorySize() {
		String extStorageState = Environment.getExternalStorageState();
		if (extStorageState.equals(Environment.MEDIA_MOUNTED)) {
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			return availableBlocks * blockSize;
		} else {
			return -1;
		}
	}

	/**
	 * Sets the dialog maximum only while it is showing, so a length arriving after a cancel is
	 * dropped.
	 */
	private void setProgressMax(int max) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.setMax(max);
		}
	}

	/**
	 * The cancel button stops a running download through cancelDownload. Must be called on the
	 * main thread.
	 */
	private void showDownloadProgressDialog(int max) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("다운로드 중 입니다.");
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		progressDialog.setCancelable(false);
		progressDialog.setMax(max);
		progressDialog.setProgress(0);
		progressDialog.setButton("취소", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				cancelDownload();
			}
		});
		progressDialog.show();
	}

	/**
	 * Runs from the dialog's cancel button on the main thread. Clearing downloadFlag stops the
	 * download loop at its next chunk; downloadingSize is zeroed and the dialog closed before the
	 * cancel notice is shown.
	 */
	private void cancelDownload() {
		downloadFlag = false;
		downloadingSize = 0;
		hCloseProgressDialog.sendEmptyMessage(0);
		new android.app.AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog))
				.setMessage("다운로드를 취소하였습니다.")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Fetches the audio files of record_list[record_idx] by study_date, study_tel and
	 * attendance_idx, and sorts them newest first when there are two or more. On failure it shows
	 * the fail toast and closes the loading dialog; in every case it then posts addRecordFile for
	 * the row.
	 */
	class SelectRecordFileThread extends Thread {
		int record_idx = 0;

		public SelectRecordFileThread(int record_idx) {
			this.record_idx = record_idx;
		}

		@Override
		public void run() {
			try {
				WebUtil util = new WebUtil();
				util.setFactor("study_date", VariableData.record_list.get(record_idx).study_date);
				util.setFactor("study_tel", VariableData.record_list.get(record_idx).study_tel);
				util.setFactor("attendance_idx", VariableData.record_list.get(record_idx).attendance_idx);
				InputStream instream = util.getInputStream("https://lms.example/mobile/mobile_xml/request_attendance_sound.asp");
				boolean success = SocketFaceLearing.parsingRecordFile(instream);
				if (success) {
					if (VariableData.record_file_list.size() > 1) {
						Collections.sort(VariableData.record_file_list, recordFileComparator);
					}
				}
				util.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				mFailToast.sendEmptyMessageDelayed(1, 0);
				mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
			} finally {
				addRecordFile.sendEmptyMessageDelayed(record_idx, 0);
			}
		}
	}

	/**
	 * Evaluation detail page for eval_list[eval_idx], posted with the selected course's company_cd
	 * and study_idx plus the entry's type and idx. The loading dialog is shown on each page start
	 * and closed when the page finishes.
	 */
	private View addEvalMiddleView(int view_res, int eval_idx) {
		mShowLoadingDialogHandler.sendEmptyMessage(1);
		View view = getInflateLayout(view_res);
		TextView goods_name = (TextView) view.findViewById(R.id.home_lecture_goodsname);
		goods_name.setText(VariableData.course_list.get(VariableData.lecture_select_index).goods_name);
		TextView date = (TextView) view.findViewById(R.id.home_lecture_date);
		// con_sdate and con_edate keep only the text before the first space, dropping the time
		// part.
		date.setText(VariableData.course_list.get(VariableData.lecture_select_index).con_sdate.split(" ")[0] + "~" + VariableData.course_list.get(VariableData.lecture_select_index).con_edate.split(" ")[0]);
		common_wv = getNotChromeSettingWebView(view, R.id.home_webview_typeb);
		common_wv.getSettings().setSupportZoom(true);
		common_wv.getSettings().setBuiltInZoomControls(true);
		common_wv.getSettings().setUseWideViewPort(true);
		common_wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mShowLoadingDialogHandler.sendEmptyMessage(2);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
			}
		});
		StringBuffer sb = new StringBuffer();
		sb.append("company_cd=" + VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
		sb.append("&study_idx=" + VariableData.course_list.get(VariableData.lecture_select_index).study_idx);
		sb.append("&type=" + VariableData.eval_list.get(eval_idx).type);
		sb.append("&idx=" + VariableData.eval_list.get(eval_idx).idx);
		common_wv.postUrl("https://lms.example/mobile/mobile_web/eval_view.asp", convertByteBase64(sb.toString()));
		return view;
	}

	/**
	 * Same page as the row version, but the form body is the attendance parameter string from
	 * onNewIntent as given. After loading it clears focus and forces a layout.
	 */
	private View addEvalMiddleView(int view_res, String attend) {
		mShowLoadingDialogHandler.sendEmptyMessage(1);
		View view = getInflateLayout(view_res);
		TextView goods_name = (TextView) view.findViewById(R.id.home_lecture_goodsname);
		goods_name.setText(VariableData.course_list.get(VariableData.lecture_select_index).goods_name);
		TextView date = (TextView) view.findViewById(R.id.home_lecture_date);
		date.setText(VariableData.course_list.get(VariableData.lecture_select_index).con_sdate.split(" ")[0] + "~" + VariableData.course_list.get(VariableData.lecture_select_index).con_edate.split(" ")[0]);
		common_wv = getNotChromeSettingWebView(view, R.id.home_webview_typeb);
		common_wv.getSettings().setSupportZoom(true);
		common_wv.getSettings().setBuiltInZoomControls(true);
		common_wv.getSettings().setUseWideViewPort(true);
		common_wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mShowLoadingDialogHandler.sendEmptyMessage(2);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.clearFocus();
				view.forceLayout();
				mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
			}
		});
		common_wv.postUrl("https://lms.example/mobile/mobile_web/eval_view.asp", convertByteBase64(attend));
		return view;
	}

	/**
	 * Builds a WebView screen and posts postData to url. The view keeps getSettingWebView's
	 * move_home and move_bogang client unless the url is level_test.asp or leveltest_view is set;
	 * then a client that sends move_home, submit_succeed and result_cancel home replaces it. Mixed
	 * content is allowed on Lollipop and later, and a dialog close is also scheduled 1.5 s later
	 * regardless of page events.
	 */
	private View addMiddleWebView(int view_res, String url, byte[] postData) {
		if (btnBack.getVisibility() == View.GONE) {
			btnBack.setVisibility(View.VISIBLE);
		}
		View view = getInflateLayout(view_res);
		common_wv = getSettingWebView(view, R.id.common_wv);
		common_wv.getSettings().setSupportZoom(true);
		common_wv.getSettings().setBuiltInZoomControls(true);
		common_wv.getSettings().setUseWideViewPort(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			common_wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}

		if (url.equals("https://lms.example/mobile/mobile_web/level_test.asp") || leveltest_view) {
			common_wv.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					super.onPageStarted(view, url, favicon);
					mShowLoadingDialogHandler.sendEmptyMessage(1);
					if (url.equals("facelearning://move_home")) {
						// A selection past lecture_current is reset to 0 before home is built, as
						// in onResume.
						if (VariableData.lecture_select_index > VariableData.lecture_current) {
							VariableData.lecture_select_index = 0;
						}
						View middleHomeView = getMiddleView(R.layout.t_home_home);
						middle_Flipper.addView(middleHomeView);
					} else if (url.equals("facelearning://submit_succeed")) {
						View middleHomeView = getMiddleView(R.layout.t_home_home);
						middle_Flipper.addView(middleHomeView);
					} else if (url.equals("facelearning://result_cancel")) {
						View middleHomeView = getMiddleView(R.layout.t_home_home);
						middle_Flipper.addView(middleHomeView);
					}
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
				}
			});
		}
		common_wv.postUrl(url, postData);
		mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 1500);
		return view;
	}

	/**
	 * Finds the layout's middle list, hides its dividers and overscroll effect and makes it
	 * visible.
	 */
	private ListView getSettingListView(View view) {
		ListView listView = (ListView) view.findViewById(R.id.middle_lecture_list);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		listView.setDivider(null);
		listView.setVisibility(View.VISIBLE);
		return listView;
	}

	/**
	 * Keeps the course picker of the current screen; getListView returns it.
	 */
	private void setListView(ListView list) {
		this.lecutre_list = list;
	}

	private ListView getListView() {
		return this.lecutre_list;
	}

	/**
	 * Header and course picker over course_current_list. Picking a different course sets
	 * lecture_select_index and reloads the same screen through PasingDataSet with this view's id,
	 * which is the screen's drawable id; picking the selected course hides the picker. With no
	 * selection only the no-courses text shows.
	 */
	private void lectureListLayoutSetting(View view) {
		final int resId = view.getId();
		final RelativeLayout header_layout = (RelativeLayout) view.findViewById(R.id.lecture_goods_list_layout);
		TextView goods_name = (TextView) view.findViewById(R.id.home_lecture_goodsname);
		TextView date = (TextView) view.findViewById(R.id.home_lecture_date);
		TextView lecture_anything = (TextView) view.findViewById(R.id.lecture_anything);

		lecture_anything.setVisibility(View.GONE);

		if (VariableData.lecture_select_index != -1) {
			goods_name.setText(VariableData.course_current_list.get(VariableData.lecture_select_index).goods_name);

			// The header reads "start~end (HH:mm)"; a study_time of "0930" ends the line with "
			// (09:30)".
			date.setText(VariableData.course_current_list.get(VariableData.lecture_select_index).con_sdate.split(" ")[0] + "~"
					+ VariableData.course_current_list.get(VariableData.lecture_select_index).con_edate.split(" ")[0] + " ("
					+ dateTest(VariableData.course_current_list.get(VariableData.lecture_select_index).study_time) + ")");
			final RelativeLayout list_layout = (RelativeLayout) view.findViewById(R.id.lecture_list_layout);
			final ListView lecture_list = (ListView) view.findViewById(R.id.lecture_list);
			setListView(lecture_list);
			lecture_list.setAdapter(new LectureListAdapter(this, VariableData.course_current_list));
			lecture_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int lecture_select_index, long id) {
					if (VariableData.lecture_select_index != (int) id) {
						mShowLoadingDialogHandler.sendEmptyMessage(2);
						VariableData.lecture_select_index = (int) id;
						PasingDataSet pds = new PasingDataSet(resId);
						pds.start();
					} else {
						list_layout.setVisibility(View.INVISIBLE);
					}
				}
			});
		} else {
			lecture_anything.setVisibility(View.VISIBLE);
			lecture_anything.setText("수강 내역이 없습니다.");
		}
	}

	/**
	 * Same as lectureListLayoutSetting but over course_list, the full course list, instead of
	 * course_current_list.
	 */
	private void lectureAllListLayoutSetting(View view) {
		final int resId = view.getId();
		final RelativeLayout header_layout = (RelativeLayout) view.findViewById(R.id.lecture_goods_list_layout);
		TextView goods_name = (TextView) view.findViewById(R.id.home_lecture_goodsname);
		TextView date = (TextView) view.findViewById(R.id.home_lecture_date);
		TextView lecture_anything = (TextView) view.findViewById(R.id.lecture_anything);

		lecture_anything.setVisibility(View.GONE);

		if (VariableData.lecture_select_index != -1) {
			goods_name.setText(VariableData.course_list.get(VariableData.lecture_select_index).goods_name);

			date.setText(VariableData.course_list.get(VariableData.lecture_select_index).con_sdate.split(" ")[0] + "~" + VariableData.course_list.get(VariableData.lecture_select_index).con_edate.split(" ")[0]
					+ " (" + dateTest(VariableData.course_list.get(VariableData.lecture_select_index).study_time) + ")");
			final RelativeLayout list_layout = (RelativeLayout) view.findViewById(R.id.lecture_list_layout);
			final ListView lecture_list = (ListView) view.findViewById(R.id.lecture_list);
			setListView(lecture_list);
			lecture_list.setAdapter(new LectureListAdapter(this, VariableData.course_list));
			lecture_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int lecture_select_index, long id) {
					if (VariableData.lecture_select_index != (int) id) {
						mShowLoadingDialogHandler.sendEmptyMessage(2);
						VariableData.lecture_select_index = (int) id;
						PasingDataSet pds = new PasingDataSet(resId);
						pds.start();
					} else {
						list_layout.setVisibility(View.INVISIBLE);
					}
				}
			});
		} else {
			lecture_anything.setVisibility(View.VISIBLE);
			lecture_anything.setText("수강 내역이 없습니다.");
		}
	}

	/**
	 * Course picker over course_list whose header shows the book name, centred, with the level
	 * name below; without a book name the no-book text is shown instead.
	 */
	private void textBookLayoutSetting(View view) {
		final int resId = view.getId();
		final RelativeLayout header_layout = (RelativeLayout) view.findViewById(R.id.lecture_goods_list_layout);
		TextView goods_name = (TextView) view.findViewById(R.id.home_lecture_goodsname);
		TextView date = (TextView) view.findViewById(R.id.home_lecture_date);
		TextView lecture_anything = (TextView) view.findViewById(R.id.lecture_anything);
		TextView home_lecture_goodsname_no = (TextView) view.findViewById(R.id.home_lecture_goodsname_no);
		lecture_anything.setVisibility(View.GONE);

		if (VariableData.lecture_select_index != -1) {
			if (VariableData.course_list.get(VariableData.lecture_select_index).book_name != null) {
				goods_name.setText(VariableData.course_list.get(VariableData.lecture_select_index).book_name);
				goods_name.setGravity(Gravity.CENTER);
				date.setText(VariableData.course_list.get(VariableData.lecture_select_index).level_name);
			} else {
				home_lecture_goodsname_no.setVisibility(View.VISIBLE);
			}

			final RelativeLayout list_layout = (RelativeLayout) view.findViewById(R.id.lecture_list_layout);
			final ListView lecture_list = (ListView) view.findViewById(R.id.lecture_list);
			setListView(lecture_list);
			lecture_list.setAdapter(new LectureListAdapter(this, VariableData.course_list));
			lecture_list.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int lecture_select_index, long id) {
					if (VariableData.lecture_select_index != (int) id) {
						mShowLoadingDialogHandler.sendEmptyMessage(2);
						VariableData.lecture_select_index = (int) id;
						PasingDataSet pds = new PasingDataSet(resId);
						pds.start();
					} else {
						list_layout.setVisibility(View.INVISIBLE);
					}
				}
			});
		} else {
			lecture_anything.setVisibility(View.VISIBLE);
			lecture_anything.setText("수강 내역이 없습니다.");
		}
	}

	/**
	 * Formats a course as "(study_week,HH:mm)"; a study_time of "1400" gives "14:00" after the
	 * comma.
	 */
	private String makeFormatDayTime(ArrayList<CourceCode> courses_info, int idx) {
		final StringBuffer bufffer = new StringBuffer();
		bufffer.append("(").append(courses_info.get(idx).study_week + ",")
				.append(dateTest(courses_info.get(idx).study_time)).append(")");

		return bufffer.toString();
	}

	/**
	 * Inserts a colon after the first two characters, so "0930" becomes "09:30"; strings shorter
	 * than two characters throw.
	 */
	private String dateTest(String date) {
		String hour = date.substring(0, 2);
		String min = date.substring(2, date.length());
		final StringBuffer buffer = new StringBuffer();
		buffer.append(hour + ":" + min);
		return buffer.toString();
	}

	/**
	 * Background step of every grid action. idx arrives either as a grid position or as a screen
	 * icon id, which the constructor turns into its cell. run loads the data a screen needs and
	 * posts the cell to addViewHandler, which builds the view on the main thread.
	 */
	class PasingDataSet extends Thread {
		StringBuffer urlBuffer;
		boolean dataPasingSucees = false;
		int idx;

		public PasingDataSet(int idx) {
			this.idx = idx;
			// a screen's icon id stands for its grid position (the last, as extend is both 0 and 1)
			for (int i = 0; i < thumbs.length; i++) if (thumbs[i] == idx) this.idx = i;
		}

		@Override
		public void run() {
			// With the seven-cell grid: cell 0 opens T_Myclass; cells 1 and 2 build their screens
			// directly when courses exist and one is current, otherwise alert 0 or 1; 3 loads
			// textbooks, 4 recordings, 5 evaluations and 6 teachers before building. An id
			// matching no cell falls through every case and nothing happens.
			switch (idx) {
			case 0:
				if (itemCount == 7) {
					mCloseLoadingDialogHandler.sendEmptyMessage(1);
					Intent intent = new Intent(Activity_FaceLearningView.this, T_Myclass.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
					startActivityForResult(intent, Variable.REQUEST_RESULT);
				} else {
					if (courseCount != 0 && VariableData.lecture_current != -1) {
						mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);
						addViewHandler.sendEmptyMessageDelayed(idx, 0);
					} else {
						mShowAlertDialogHandler.sendEmptyMessageDelayed(0, 0);
						mCloseLoadingDialogHandler.sendEmptyMessage(1);
					}
				}
				break;
			case 1:
				if (itemCount == 6) {
					if (courseCount != 0 && VariableData.lecture_current != -1) {
						mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);
						addViewHandler.sendEmptyMessageDelayed(idx, 0);
					} else {
						mShowAlertDialogHandler.sendEmptyMessageDelayed(1, 0);
						mCloseLoadingDialogHandler.sendEmptyMessage(1);
					}
				} else {
					if (courseCount != 0 && VariableData.lecture_current != -1) {
						mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);
						addViewHandler.sendEmptyMessageDelayed(idx, 0);
					} else {
						mShowAlertDialogHandler.sendEmptyMessageDelayed(0, 0);
						mCloseLoadingDialogHandler.sendEmptyMessage(1);
					}
				}
				break;
			case 2:
				if (itemCount == 6) {
					moveTextBook(idx);
				} else {
					if (courseCount != 0 && VariableData.lecture_current != -1) {
						mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);
						addViewHandler.sendEmptyMessageDelayed(idx, 0);
					} else {
						mShowAlertDialogHandler.sendEmptyMessageDelayed(1, 0);
						mCloseLoadingDialogHandler.sendEmptyMessage(1);
					}
				}

				break;
			case 3:
				if (itemCount == 6) {
					moveRecord(idx);
				} else {
					moveTextBook(idx);
				}
				break;
			case 4:
				if (itemCount == 6) {
					moveEval(idx);
				} else {
					moveRecord(idx);
				}
				break;
			case 5:
				moveEval(idx);
				break;
			case 6:
				moveTeacher(idx);
				break;
			}
		}
	}

	/**
	 * Loads the selected course's textbooks into VariableData.textbook_list, retrying while
	 * getInputStream returns null, and sorts them when there are two or more. An exception ends
	 * the attempt; either way the screen for idx is then built from whatever list is held. With no
	 * selected course nothing is fetched.
	 */
	private void moveTextBook(int idx) {
		try {
			if (VariableData.lecture_select_index != -1) {
				while (true) {
					WebUtil util = new WebUtil();
					util.setFactor("company_cd", VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
					util.setFactor("study_idx", VariableData.course_list.get(VariableData.lecture_select_index).study_idx);
					InputStream instream = util.getInputStream("https://lms.example/mobile/mobile_xml/request_textbook.asp");
					if (instream != null) {
						boolean success = SocketFaceLearing.parsingTextBook(instream);
						if (success) {
							if (VariableData.textbook_list.size() > 1) {
								Collections.sort(VariableData.textbook_list, textBookComparator);
							}
						}
						util.disconnect();
						break;
					} else {
						util.disconnect();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);
		addViewHandler.sendEmptyMessageDelayed(idx, 0);
	}

	/**
	 * Same pattern for the attendance list behind the recording screen, sorted by study date with
	 * the latest first.
	 */
	private void moveRecord(int idx) {
		try {
			if (VariableData.lecture_select_index != -1) {
				while (true) {
					WebUtil util = new WebUtil();
					util.setFactor("company_cd", VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
					util.setFactor("study_idx", VariableData.course_list.get(VariableData.lecture_select_index).study_idx);
					InputStream instream = util.getInputStream("https://lms.example/mobile/mobile_xml/request_attendance.asp");
					if (instream != null) {
						boolean success = SocketFaceLearing.parsingRecordTitle(instream);
						if (success) {
							if (VariableData.record_list.size() > 1) {
								Collections.sort(VariableData.record_list, recordTitleComparator);
							}
						}
						util.disconnect();
						break;
					} else {
						util.disconnect();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);
		addViewHandler.sendEmptyMessageDelayed(idx, 0);
	}

	/**
	 * Same pattern for evaluations, ordered by evalComparator.
	 */
	private void moveEval(int idx) {
		try {
			if (VariableData.lecture_select_index != -1) {
				while (true) {
					WebUtil util = new WebUtil();
					util.setFactor("company_cd", VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
					util.setFactor("study_idx", VariableData.course_list.get(VariableData.lecture_select_index).study_idx);
					InputStream instream = util.getInputStream("https://lms.example/mobile/mobile_xml/request_eval.asp");
					if (instream != null) {
						boolean success = SocketFaceLearing.parsingEval(instream);
						if (success) {
							if (VariableData.eval_list.size() > 1) {
								Collections.sort(VariableData.eval_list, evalComparator);

							}
						}
						util.disconnect();
						break;
					} else {
						util.disconnect();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);
		addViewHandler.sendEmptyMessageDelayed(idx, 0);
	}

	/**
	 * Same pattern for teacher profiles, posting the user id and the selected course's company_cd;
	 * exceptions are dropped without printing.
	 */
	@SuppressWarnings("unchecked")
	private void moveTeacher(int idx) {
		try {
			if (VariableData.lecture_select_index != -1) {
				while (true) {
					WebUtil util = new WebUtil();
					util.setFactor("id", Variable.loginInfo.USER_CP + Variable.loginInfo.ID);
					util.setFactor("company_cd", VariableData.course_list.get(VariableData.lecture_select_index).company_cd);
					InputStream instream = util.getInputStream("https://lms.example/mobile/mobile_xml/request_teacher.asp");
					if (instream != null) {
						boolean success = SocketFaceLearing.parsingProfile(instream);
						if (success) {
							// drop teachers that appear more than once
							ArrayList<VariableData.Profile_info> list = (ArrayList<VariableData.Profile_info>) VariableData.profile_list.clone();
							int size = list.size();
							// The list is rebuilt from the clone, keeping the first entry for each
							// tea_idx in order: tea_idx values A, B, A, C give A, B, C. Lists of
							// zero or one entry are left as they are.
							if (size > 1) {
								VariableData.profile_list.clear();
								for (int i = 0; i < size; i++) {
									String tea_idx = list.get(i).tea_idx;
									if (i == 0) {
										VariableData.profile_list.add(list.get(0));
									} else if (!overlap(tea_idx, VariableData.profile_list)) {
										VariableData.profile_list.add(list.get(i));
									}
								}
							}
						}
						util.disconnect();
						break;
					} else {
						util.disconnect();
					}
				}
			}
		} catch (Exception e) {
		}
		mShowLoadingDialogHandler.sendEmptyMessageDelayed(1, 0);
		addViewHandler.sendEmptyMessageDelayed(idx, 0);
	}

	/**
	 * Entries of type "M" sort before all others. Among "M" entries datetime runs latest first in
	 * collator order, among the rest earliest first; so an M list at two times comes out
	 * later-then-earlier, followed by other types in ascending order.
	 */
	private Comparator<Eval_info> evalComparator = new Comparator<Eval_info>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(Eval_info object1, Eval_info object2) {
			int result;
			if (!object1.type.equals(object2.type)) {
				if (object1.type.equals("M")) {
					result = -1;
				} else {
					result = 1;
				}
			} else {
				if (object1.type.equals("M")) {
					result = collator.compare(object2.datetime, object1.datetime);
				} else {
					result = collator.compare(object1.datetime, object2.datetime);
				}
			}
			return result;
		}
	};

	/**
	 * Collator order of study_date reversed, so the later date string comes first.
	 */
	private Comparator<Record_info> recordTitleComparator = new Comparator<Record_info>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(Record_info object1, Record_info object2) {
			int result;
			result = collator.compare(object2.study_date, object1.study_date);
			return result;
		}
	};

	/**
	 * Collator order of reg_date reversed, so the latest file comes first.
	 */
	private Comparator<Record_File_info> recordFileComparator = new Comparator<Record_File_info>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(Record_File_info object1, Record_File_info object2) {
			int result;
			result = collator.compare(object2.reg_date, object1.reg_date);
			return result;
		}
	};

	/**
	 * Shorter titles sort first and equal lengths fall back to the collator, so numbered titles
	 * keep numeric order: "Unit 9" with 6 characters comes before "Unit 10" with 7.
	 */
	private Comparator<Textbook_info> textBookComparator = new Comparator<Textbook_info>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(Textbook_info object1, Textbook_info object2) {
			int result;
			int len1 = object1.title.length();
			int len2 = object2.title.length();

			if (len1 == len2) {
				result = collator.compare(object1.title, object2.title);
			} else if (len1 > len2) {
				result = 1;
			} else if (len1 < len2) {
				result = -1;
			} else {
				result = 0;
			}
			return result;
		}
	};

	/**
	 * Places an entry whose display is "N" after the other one, then compares con_status, start
	 * and end dates, study_time and goods_name through the collator.
	 */
	private Comparator<CourceCode> newSourcecodeComparator = new Comparator<CourceCode>() {
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(CourceCode object1, CourceCode object2) {
			if (object1.display.equals("N")) {
				return 1;
			}
			if (object2.display.equals("N")) {
				return -1;
			}
			if (object1.con_status == object2.con_status) {
				if (!object1.con_status.equals("N")) {
					if (object1.con_sdate == object2.con_sdate) {
						if (object1.study_time == object2.study_time) {
							return collator.compare(object1.goods_name, object2.goods_name);
						}
						return collator.compare(object1.study_time, object2.study_time);
					}
					return collator.compare(object1.con_sdate, object2.con_sdate);
				}
				if (object1.con_edate == object2.con_edate) {
					if (object1.study_time == object2.study_time) {
						return collator.compare(object1.goods_name, object2.goods_name);
					}
					return collator.compare(object2.study_time, object1.study_time);
				}
				return collator.compare(object2.con_edate, object1.con_edate);
			}
			if (!object1.con_status.equals("N")) {
				if (object2.con_status.equals("N")) {
					return -1;
				}
				return collator.compare(object2.con_status, object1.con_status);
			}
			return 1;
		}
	};

	/**
	 * Reloads the course list off the main thread and reports success (0) or failure (1), an
	 * exception counting as failure, to reParsingFailtoHome.
	 */
	class reCousePasingDataSet extends Thread {
		public void run() {
			super.run();
			boolean result = false;
			try {
				result = reParsingData();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				reParsingFailtoHome.sendEmptyMessage(result ? 0 : 1);
			}
		}
	}

	/**
	 * Requests the class list again with id, company_cd, app and device details and the push
	 * token, and parses the courses. On success course_list becomes the parsed list and
	 * course_current_list a copy of every entry; lecture_current becomes the last index and the
	 * selection 0, or -1 for an empty list. Three courses give lecture_current 2. A null parse
	 * result or an exception returns false and leaves the lists unchanged.
	 */
	private boolean reParsingData() throws Exception {
		WebUtil wuc = null;
		final String newSourceCodeUrl = "https://lms.example/mobile/mobile_xml/request_class_list.asp";
		ArrayList<VariableData.CourceCode> list = null;
		ArrayList<VariableData.CourceCode> tempList = new ArrayList<VariableData.CourceCode>();
		int cntIdx = -1;
		boolean success = false;
		try {
			String ver = getVersion();
			wuc = new WebUtil();
			StringBuffer buffer = new StringBuffer();
			if (VariableData.B2B_user_mode) {
				// B2B sends corp code plus login id with company_cd "b" plus corp code; others
				// send the bare id with "se4u".
				buffer.append("id=").append(VariableData.login_Corp + VariableData.login_ID);
				buffer.append("&company_cd=").append("b" + VariableData.login_Corp);
			} else {
				buffer.append("id=").append(VariableData.login_ID);
				buffer.append("&company_cd=").append("se4u");
			}
			buffer.append("&app_ver=").append(ver);
			buffer.append("&push_token=").append(URLEncoder.encode(VariableData.CLIENT_PUSH_DEVICEID, "UTF-8"));
			buffer.append("&device_os=").append("android");
			buffer.append("&device_ver=").append(android.os.Build.VERSION.SDK);
			buffer.append("&device_kind=").append(getDeviceName());
			buffer.append("&app_name=").append("b2bapp");
			// LoginGetInputStream receives the form body as one string; the push token is
			// URL-encoded above so it cannot break the form.
			InputStream in = wuc.LoginGetInputStream(newSourceCodeUrl, buffer.toString());
			list = SocketFaceLearing.reParsingCouseCode(in);
			if (list != null) {
				// every entry of a non-empty list becomes a current course
				if (list.size() > 0) {
					int listSize = list.size();
					for (int i = 0; i < listSize; i++) {
						tempList.add(list.get(i));
						cntIdx++;
					}
				}
				success = true;
			}
			wuc.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		if (success == false) {
			return false;
		}
		VariableData.course_current_list.clear();
		VariableData.course_list.clear();
		VariableData.course_list = list;
		VariableData.course_current_list = tempList;
		VariableData.lecture_current = cntIdx;
		if (tempList.size() == 0) {
			VariableData.lecture_select_index = -1;
		} else {
			VariableData.lecture_select_index = 0;
		}
		return true;
	}

	/**
	 * True when any entry in list has tea_idx equal to source; a null tea_idx in the list throws.
	 */
	private boolean overlap(String source, ArrayList<VariableData.Profile_info> list) {
		int size = list.size();
		for (int i = 0; i < size; i++) {
			if (list.get(i).tea_idx.equals(source)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Posts a non-cancelable alert that no teacher information exists; its confirm runs
	 * onBackPressed to leave the profile screen.
	 */
	void profileEmpDlg() {
		Handler hand = new Handler();
		hand.post(new Runnable() {
			public void run() {
				AlertDialog.Builder ad = new AlertDialog.Builder(Activity_FaceLearningView.this);
				ad.setCancelable(false);
				ad.setMessage("강사 정보가 존재하지 않습니다");
				ad.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
						onBackPressed();
					}
				});
				ad.show();
			}
		});
		
	}

	/**
	 * Non-cancelable message dialog; with isFinish its confirm also finishes the activity with
	 * RESULT_MOVE_LECTURE. It is kept in alertDialog so closeAlertDialog can dismiss it; a failure
	 * to show is logged.
	 */
	private void showAlertDialog(String msg, boolean isFinish) {
		try {
			alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog)).create();
			alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			alertDialog.setMessage(msg);
			if (isFinish) {
				alertDialog.setCancelable(false);
				alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						closeAlertDialog();
						setResult(Variable.RESULT_MOVE_LECTURE);
						finish();
					}
				});

			} else {
				alertDialog.setCancelable(false);
				alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						closeAlertDialog();
					}
				});
			}

			alertDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
			YBMLog.e("FaceLearningView", e.toString());
		}
	}

	private void closeAlertDialog() {
		if (alertDialog != null) {
			if (alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		}
	}

	/**
	 * Resets every screen flag, drops the WebView reference and any direct-open state, and removes
	 * all flipper children. getMiddleView calls it first, so each new screen starts on an empty
	 * flipper and back from it cannot reach older screens.
	 */
	private void initView() {
		if (common_wv != null) {
			common_wv = null;
		}
		record_view = false;
		leveltest_view = false;
		textbook_view = false;
		preview_view = false;
		startday_choice = false;
		eval_choice = false;
		level_test_info = false;
		direct_list = null;
		direct_goTo_leveltest = false;
		direct_goTo_startday = false;
		select_refresh = false;
		middle_Flipper.removeAllViews();
	}

	/**
	 * Configures a WebView without setting a client: initial scale 86 on displays exactly 1280
	 * pixels high and 69 otherwise, vertical scrollbar only, zoom, JavaScript and automatic image
	 * loading on, and focus requested.
	 */
	private WebView getNotChromeSettingWebView(View mainView, int res) {
		WebView webview = (WebView) mainView.findViewById(res);
		if (getWindowManager().getDefaultDisplay().getHeight() == 1280) {
			webview.setInitialScale(86);
		} else {
			webview.setInitialScale(69);
		}

		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(true);
		webview.setVerticalScrollbarOverlay(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setJavaScriptEnabled(true);

		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.requestFocus();
		webview.setFocusable(true);
		webview.setFocusableInTouchMode(true);
		int height = getWindowManager().getDefaultDisplay().getHeight();
		return webview;
	}

	private WebView getSettingWebView(View mainView, int res) {
		WebView webview = (WebView) mainView.findViewById(res);
		if (getWindowManager().getDefaultDisplay().getHeight() == 1280) {
			webview.setInitialScale(86);
		} else {
			webview.setInitialScale(69);
		}

		webview.setHorizontalScrollBarEnabled(false);
		webview.setVerticalScrollBarEnabled(true);
		webview.setVerticalScrollbarOverlay(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadsImagesAutomatically(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				if (url.equals("facelearning://move_home")) {
					View middleHomeView = getMiddleView(R.layout.t_home_home);
					middle_Flipper.addView(middleHomeView);
				} else if (url.equals("facelearning://move_bogang")) {
					View middleBogangView = getMiddleView(R.drawable.selector_home_icon_supplement);
					middle_Flipper.addView(middleBogangView);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mCloseLoadingDialogHandler.sendEmptyMessageDelayed(0, 0);
			}
		});

		return webview;
	}

	/**
	 * Looks up this app's package info; the concatenated string is never null, so the result is
	 * true whenever the lookup succeeds and false on NameNotFoundException.
	 */
	private boolean appInstalledOrNot() {
		boolean installed = false;
		try {
			PackageManager pm = getPackageManager();
			if ("" + (String) pm.getPackageInfo("com.calvaria.sisa.com.ybm_b2b".trim(), PackageManager.GET_META_DATA).applicationInfo.loadDescription(pm) != null) {
				installed = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return installed;
	}

	/**
	 * Title bar buttons: back repeats onBackPressed's flipper logic, and setting opens
	 * Activity_Setting only when modGlobal.checkAvailableMemory returns more than 50.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btnTitle_Back:
			int childCount = middle_Flipper.getChildCount();
			if (record_view) {
				if (record_player != null) {
					record_player.initPlayer();
				}
			}
			if (childCount == 1) {

				if (common_wv != null) {
					if (common_wv.canGoBack()) {
						common_wv.goBack();
					} else {
						View middleHomeView = getMiddleView(R.layout.t_home_home);
						middle_Flipper.addView(middleHomeView);
					}
				} else {
					if (title.getText().equals("과정 강의실")) {
						setResult(Variable.RESULT_OK);
						finish();
					} else {
						View middleHomeView = getMiddleView(R.layout.t_home_home);
						middle_Flipper.addView(middleHomeView);
					}
				}
			} else if (childCount > 1) {
				if (getCurrentIdx == 2) {
					title.setText("교재보기");
				}
				middle_Flipper.showPrevious();
				middle_Flipper.removeViewAt(middle_Flipper.getChildCount() - 1);
			} else {
				setResult(Variable.RESULT_OK);
				finish();
			}
			break;
		case R.id.btnTitle_Setting:
			long totalMemory = modGlobal.checkAvailableMemory(this);
			if (totalMemory > 50) {
				Intent intentSetting = new Intent(this, Activity_Setting.class);
				startActivityForResult(intentSetting, Variable.REQUEST_RESULT);
			}
			break;

		}
	}

	/**
	 * For REQUEST_RESULT, each listed result code from a child activity is passed up with
	 * setResult and this activity finishes, so navigation and logout requests reach the caller;
	 * any other code leaves it open.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Variable.REQUEST_RESULT) {
			switch (resultCode) {
			case Variable.RESULT_FAIL:
				setResult(Variable.RESULT_FAIL);
				finish();
				break;
			case Variable.RESULT_LOGOUT:
				setResult(Variable.RESULT_LOGOUT);
				finish();
				break;
			case Variable.RESULT_MOVE_LECTURE:
				setResult(Variable.RESULT_MOVE_LECTURE);
				finish();
				break;
			case Variable.RESULT_MOVE_GUIDE:
				setResult(Variable.RESULT_MOVE_GUIDE);
				finish();
				break;
			case Variable.RESULT_MOVE_FREEZONE:
				setResult(Variable.RESULT_MOVE_FREEZONE);
				finish();
				break;
			case Variable.RESULT_MOVE_QNA:
				setResult(Variable.RESULT_MOVE_QNA);
				finish();
				break;
			case Variable.RESULT_MOVE_SETTING:
				setResult(Variable.RESULT_MOVE_SETTING);
				finish();
				break;

			}
		}
	}

	private VideoView getVideoPlayer(String playUrl) {
		return null;
	}

	private void gologinHomeActivity() {
	}

	/**
	 * Carries the banner button and dot from NotiSetRunnable to setNotiBannerHandler in msg.obj.
	 */
	class NotiClass {
		Button btn;
		ImageView dot;
	}

	/**
	 * Fetches notices on whatever thread runs it and, only when parsing succeeded, hands the views
	 * to setNotiBannerHandler so the banner is updated on the main thread.
	 */
	class NotiSetRunnable implements Runnable {
		Button bannerBtn;
		ImageView baDot;

		public NotiSetRunnable(ImageView baDot, Button bannerBtn) {
			this.bannerBtn = bannerBtn;
			this.baDot = baDot;
		}

		@Override
		public void run() {
			if (initNotiData()) {
				Message message = Message.obtain();
				NotiClass nc = new NotiClass();
				nc.btn = bannerBtn;
				nc.dot = baDot;
				message.obj = nc;
				setNotiBannerHandler.sendMessage(message);
			}
		}
	}

}
