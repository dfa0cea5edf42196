/*
 * Plays one lecture video through a local DRM server, either from a downloaded path or a streaming
 * path, resumes it from a saved position, and reports study time and last position back to the
 * caller in the result intent. onCreate runs initVariable (reads extras, sets a default result,
 * loads the DRM server, builds the URLs), then initControl (wires the listeners, sets the video
 * path), then initDRM (shows a spinner). When the player is prepared it clears the static bError
 * and schedules mHandler, which seeks, starts playback, starts the once-a-second mReHandler
 * refresh and closes the spinner. While bError is true, every reported study time and position is
 * -1. Leaving via the back key or completion goes through setStudyTime before finishing.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.calvaria.sisa.com.DRM.uLearningDRMLocalServerInterface;
import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.ActivityWakeLock;
import com.calvaria.sisa.com.util.YBMLog;
import com.calvaria.sisa.com.util.modGlobal;
import com.calvaria.sisa.com.util.modHTTP;

import java.io.File;
import java.util.Date;

public class Activity_LectureView extends ActivityWakeLock {

	/**
	 * A value of 1 plays from the "/L" path; any other value streams. onDestroy and finishActivity
	 * test specifically for 2.
	 */
	private int VOD_STYLE = 0; // 1=download v. 2=streaming
	private int DRM_PORT;
	/**
	 * Position in milliseconds: read from the intent, overwritten in onPause, reset to 0 on
	 * completion, and used by mHandler as the seek target.
	 */
	private long LAST_POINT;
	private boolean bSeekError;
	private uLearningDRMLocalServerInterface uLearningDLS;
	VideoView video;
	MediaController mc;
	private String VIDEO_PATH;
	/**
	 * Keys of extras read from the launching intent; the INTENT_RETURN_DATA keys below are written
	 * back into the same intent object and returned through setResult.
	 */
	public static final String INTENT_DATA_VOD_PATH = "intent_data_vod_path";
	public static final String INTENT_DATA_VOD_TYPE = "intent_data_vod_type";

	public static final String INTENT_DATA_WEB_VERSION = "intent_data_web_version";
	public static final String INTENT_DATA_LAST_STUDY_POINT = "intentn_data_last_study_point";

	public static final String INTENT_DATA_USER_CP 			= "intent_data_user_cp";
	public static final String INTENT_DATA_ID 				= "intent_data_id";
	public static final String INTENT_DATA_CID 				= "intent_data_cid";
	public static final String INTENT_DATA_T1 				= "intent_data_t1";
	public static final String INTENT_DATA_LEC_IDX 			= "intent_data_lec_idx";
	public static final String INTENT_DATA_SEC 				= "intent_data_sec";
	public static final String INTENT_DATA_LESSON_INDEX 	 = "intent_data_lesson_index";
	public static final String INTENT_DATA_ATTEND_CHECK 	 = "intent_data_attend_check";


	public static final String INTENT_RETURN_DATA_LAST_POS = "intent_return_data_last_pos";
	public static final String INTENT_RETURN_DATA_STUDY_TIME = "intent_return_data_study_time";

	public static final String INTENT_TEST_VOD_PATH = "intent_test_vod_path";
	private static String DOWNLOADED_FLAG = "/L/";
	private static String STREAMING_FLAG = "/R/";
	private static String LOCAL_HOST_URL = "http://127.0.0.1:";
	private String LOCAL_URL;
	private String STREAMING_URL;
	private Intent intent;

	/**
	 * Wall-clock start in milliseconds, taken in initVariable; study seconds are measured from it.
	 */
	long frTime;
	long toTime;
	
	//강의하는 중에 발생한 에러는 출석이 인정되지 않도록함 
	public static boolean bError; 
	ProgressDialog progressDialog;
	AlertDialog alertDialog;
	SeekBar seekBar; //재생바
	TextView currentTime; // 재생시간
	TextView finalTime; // 전체시간
	Button btn_video_play;
	Button btn_video_front_play;
	Button btn_video_back_play;
	
	/**
	 * -1 until the first onPause, then 0 if the video was playing at pause and 1 if it was paused;
	 * mHandler skips start() only for 1.
	 */
	private int pauseStatus = -1;

	//Handler sources ///////////////////////////////////////////////
	// 재생 준비가 끝날 때까지 기다린 뒤 마지막 위치부터 재생
    private Handler mHandler = new Handler() {	 
           // While bError is still true, or if the seek throws, the message is re-posted every 200
           // ms until playback can resume.
           public void handleMessage(Message msg) {
		try {
			if(!bError)
			{
				// Narrowed to int because VideoView.seekTo takes an int millisecond position.
				video.seekTo((int)LAST_POINT);
	        	if (pauseStatus != 1)
	        		video.start();
	        	// Starts the seek bar and time label refresh loop, which re-posts itself every
	        	// second.
	        	mReHandler.sendEmptyMessageDelayed(0, 0);
				hCloseProgressDialog.sendEmptyMessage(0);
			}
			else
			  mHandler.sendEmptyMessageDelayed(0, 200);

		} catch(Exception e) {
			e.printStackTrace();
			YBMLog.e("test", "test Exception : " + e.getMessage());
			mHandler.sendEmptyMessageDelayed(0, 200);
		}
          super.handleMessage(msg);
    }
  }; 
      //현재시간 지정 핸들러 //////////////////////////////////////////////////////
    private Handler mReHandler = new Handler() {	 
        // Each pass syncs the seek bar and labels to the player; if any call throws, the re-post
        // is skipped and the loop stops.
        public void handleMessage(Message msg) {
   	 	try {
	        seekBar.setProgress(video.getCurrentPosition());
	        seekBar.setMax(video.getDuration());
	        int curTime = video.getCurrentPosition();
	        currentTime.setText(Time(String.valueOf(curTime)));
	        finalTime.setText(Time(String.valueOf(video.getDuration())));
	        mReHandler.sendEmptyMessageDelayed(0, 1000);
    	} catch(Exception e) {
    		e.printStackTrace();
    		YBMLog.e("test", "test Exception : " + e.getMessage());
    	}     
         super.handleMessage(msg);
    }
  };


	/**
	 * The order matters: initControl reads DRM_PORT, STREAMING_URL and VIDEO_PATH set by
	 * initVariable. Any failure is routed to an alert whose button finishes the activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_activity_lecture_view);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		try
		{
			initVariable();
			initControl();
			initDRM();
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		}
		catch(OutOfMemoryError error)
		{
			requestShowAlertDialogHandler("가용 메모리가 부족하여 기능을 수행할 수 없습니다.", true);
		}
		catch (Throwable e) 
		{
			requestShowAlertDialogHandler("화면 구성에 실패하였습니다.", true);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * A result is set right away, so finishing before any playback still returns RESULT_OK with
	 * study time 0 and the original last position.
	 */
	private void initVariable() {

		intent = getIntent();
		VIDEO_PATH = intent.getStringExtra(INTENT_DATA_VOD_PATH);
		VOD_STYLE = intent.getIntExtra(INTENT_DATA_VOD_TYPE, 0);
		LAST_POINT = intent.getLongExtra(INTENT_DATA_LAST_STUDY_POINT, 0);// ms
																			// 단위
		intent.putExtra(Activity_LectureView.INTENT_RETURN_DATA_STUDY_TIME, 0);
		intent.putExtra(Activity_LectureView.INTENT_RETURN_DATA_LAST_POS,
				LAST_POINT);
		intent.putExtra(Activity_LectureView.INTENT_DATA_LESSON_INDEX, getIntent().getIntExtra(Activity_LectureView.INTENT_DATA_LESSON_INDEX, -1));
		intent.putExtra(Activity_LectureView.INTENT_DATA_ATTEND_CHECK, getIntent().getBooleanExtra(Activity_LectureView.INTENT_DATA_ATTEND_CHECK, false));
		Activity_LectureView.this.setResult(
				Variable.RESULT_OK, intent);

		frTime = getCurrentTime();
		
		// Stays true until the player reports prepared, so early exits report -1 for time and
		// position.
		bError = true; //강의하는 중에 발생한 에러는 출석이 인정되지 않도록함 
		bSeekError = false;
		// If the package lookup fails, s still holds the package name, and that is what
		// loadDRMLocalServer receives.
		PackageManager m = getPackageManager();
		String s = getPackageName();

		try {
			PackageInfo p = m.getPackageInfo(s, 0);
			s = p.applicationInfo.dataDir;
		} catch (PackageManager.NameNotFoundException e) {
			YBMLog.w("yourtag",
					"Error Package name not found " + e.toString());
		}

		uLearningDLS = new uLearningDRMLocalServerInterface();
		uLearningDLS.loadDRMLocalServer(s);
		// The port the DRM server listens on; both URLs below embed it.
		DRM_PORT = uLearningDLS.getPort();

		LOCAL_URL = LOCAL_HOST_URL + Integer.toString(DRM_PORT)
				+ DOWNLOADED_FLAG;
		STREAMING_URL = LOCAL_HOST_URL + Integer.toString(DRM_PORT)
				+ STREAMING_FLAG;

		if((new File(LOCAL_URL)).exists() == true)
		{
			YBMLog.i("casper","successa");
		}
	}

	private void initControl()
	{
		video = (VideoView) findViewById(R.id.videoLectureView);
		currentTime  = (TextView) findViewById(R.id.currentTime);
		finalTime  = (TextView) findViewById(R.id.finalTime);
		// Reports position 0 so the next viewing starts from the beginning; setStudyTime runs
		// before finish so the result is in place.
		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				
				LAST_POINT = 0;
				setStudyTime(LAST_POINT);
				finish();
				bError = false;
				//에러 initialize 
			}
		});

		video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				YBMLog.i("casper","Prepared");
				// Waits 2000 ms after preparation before mHandler seeks and starts.
				mHandler.sendEmptyMessageDelayed(0, 2000);
				bError = false; //에러 initialize 
			}
		});
		
		// Each touch toggles the seek bar and play-button overlays independently; returning false
		// leaves the event unconsumed.
		video.setOnTouchListener(new View.OnTouchListener(){            
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				RelativeLayout layout_seekbar = (RelativeLayout) findViewById(R.id.layout_seekbar);
				RelativeLayout layout_play = (RelativeLayout) findViewById(R.id.layout_play);
				if (layout_seekbar.getVisibility() == View.VISIBLE) {
					layout_seekbar.setVisibility(View.GONE);
				} else {
					layout_seekbar.setVisibility(View.VISIBLE);
				}
				if (layout_play.getVisibility() == View.VISIBLE) {
					layout_play.setVisibility(View.GONE);
				} else {
					layout_play.setVisibility(View.VISIBLE);
				}
				
				return false;
			}
		});
		
		///// 재생 및 재생시간 start
	    YBMLog.i("casper" ,LOCAL_HOST_URL + Integer.toString(DRM_PORT) + "/L" + VIDEO_PATH);

		// The downloaded URL is plain concatenation, so VIDEO_PATH must carry its own leading
		// separator to form a valid path after "/L".
		if (VOD_STYLE == 1) {
			video.setVideoPath(LOCAL_HOST_URL + Integer.toString(DRM_PORT)
					+ "/L" + VIDEO_PATH);
		}
		else 
		{
			video.setVideoPath(STREAMING_URL + VIDEO_PATH);
			Log.i("casper", STREAMING_URL + VIDEO_PATH);
		}
		 video.requestFocus();
		 ///////////////////재생 ///////////////////////////////////////////
		   
		 //뒤로 버튼 15초 
		 btn_video_back_play = (Button) findViewById(R.id.btn_video_back_play);
		 // Seeks 15000 ms back from the current position. The bar and label take cTime, read
		 // before the seek, and the one-second refresh then replaces it.
		 btn_video_back_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int cTime = video.getCurrentPosition();
				video.seekTo(cTime-15000);
				seekBar.setProgress(cTime);
				currentTime.setText(Time(String.valueOf(cTime)));
				finalTime.setText(Time(String.valueOf(video.getDuration())));
				}
			});
		 
		 //앞으로 버튼 15초 
		 btn_video_front_play = (Button) findViewById(R.id.btn_video_front_play);
		 // Same as the back button but 15000 ms forward.
		 btn_video_front_play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int cTime = video.getCurrentPosition();
				video.seekTo(cTime+15000);
				seekBar.setProgress(cTime);
				currentTime.setText(Time(String.valueOf(cTime)));
				finalTime.setText(Time(String.valueOf(video.getDuration())));
			}
		});
		 
		 //재생 and 일시정지 버튼 
		 btn_video_play = (Button) findViewById(R.id.btn_video_play);
		 // Toggles playback, and the button image shows the action the next tap will perform.
		 btn_video_play.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				if (video.isPlaying()) {
					video.pause();
					btn_video_play.setBackgroundResource(R.drawable.selector_btn_lessonview_play);
				} else { 
					video.start();
					btn_video_play.setBackgroundResource(R.drawable.selector_btn_lessonview_pause);
				}
			 
			}
		});
		 /////재생 
		 
		 /////Seek bar start
		 seekBar = (SeekBar) findViewById(R.id.seekBar);
		// Only user drags seek the player; setProgress calls from mReHandler arrive with fromUser
		// false, so they do not trigger a seek.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() { //시크바 핸들러 지정.
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
					if (fromUser) {
						video.seekTo(seekBar.getProgress());
					}// 시간변경시.
				}

				public void onStartTrackingTouch(SeekBar seekBar) {
					video.pause(); // 시크바 터치시
				}

				// Playback always resumes when a drag ends, even if it was paused before, and the
				// button image is switched to match.
				public void onStopTrackingTouch(SeekBar seekBar) { // 시크바 터치 중지시
					if (!video.isPlaying()) {
						video.start();
						btn_video_play.setBackgroundResource(R.drawable.selector_btn_lessonview_pause);
					}
				}
			});
		/////Seek bar end
			
	}

	/**
	 * The spinner shown here stays up until mHandler posts to hCloseProgressDialog after
	 * preparation. The broadcast is sent from a background thread.
	 */
	private void initDRM() 	
	{
		hShowProgressDialog.sendEmptyMessage(0);
		new Thread(new Runnable()
		{
			@Override
			public void run() 
			{
				Intent intent = new Intent("android.service.action.REFRESH_MODE");
				sendBroadcast(intent);
			}
		}).start();
	}

	private long getCurrentTime() 
	{
		Date date = new Date();
		long time = date.getTime();
		
		return time;
	}
	
	
	/**
	 * Elapsed seconds since frTime, e.g. frTime 1000000 and now 1095500 gives 95500 / 1000 = 95.
	 * When bError is set, both time and position become -1.
	 */
	private void setStudyTime(long time)
	{
		long std_time = -1;
		
		if(!bError)
		{
			std_time = ((getCurrentTime() - frTime) / 1000);
		}
		else
			time = -1;
		
		intent.putExtra(Activity_LectureView.INTENT_RETURN_DATA_STUDY_TIME, std_time);
		intent.putExtra(Activity_LectureView.INTENT_RETURN_DATA_LAST_POS, time);
		intent.putExtra(Activity_LectureView.INTENT_DATA_LESSON_INDEX, getIntent().getIntExtra(Activity_LectureView.INTENT_DATA_LESSON_INDEX, -1));
		intent.putExtra(Activity_LectureView.INTENT_DATA_ATTEND_CHECK, getIntent().getBooleanExtra(Activity_LectureView.INTENT_DATA_ATTEND_CHECK, false));
		Activity_LectureView.this.setResult(Variable.RESULT_OK, intent);
	}
	 	 
	     	
	// TextView Timer Control
    public String Time(String time){		
    	// Input is a millisecond count as a string; non-numeric text throws NumberFormatException.
    	// Example: "3725000" gives 62 minutes and 5 seconds, shown as "01:02:05"; "95000" gives
    	// "01:35".
    	int Minute = Integer.parseInt(time)/1000/60;
    	int Second = Integer.parseInt(time)/1000%60;
    	String Minute_string = String.format("%02d",Minute); 
    	String Second_string = String.format("%02d",Second);
 
    	return (Minute>=60)? 
 	    	String.format("%02d",(Minute/60))+":"+String.format("%02d",(Minute%60))+":"+Second_string:
 	    	Minute_string+":"+Second_string;//입력받은 값은 밀리세컨드 
    	//시,분,초 로 표시 함 
   } 
	     
	/**
	 * Pending messages are removed first so neither handler touches views after destruction. On
	 * KitKat or later with streaming, the DRM server is not unloaded.
	 */
	@Override
	protected void onDestroy()
	{
		mHandler.removeCallbacksAndMessages(null);
		mReHandler.removeCallbacksAndMessages(null);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && VOD_STYLE == 2) 
			finish();
		else
			uLearningDLS.unloadDRMLocalServer();
		super.onDestroy();
	}

	/**
	 * Position and play state are captured only when the activity is not finishing, for mHandler's
	 * seek and start decision the next time it runs.
	 */
	@Override
	protected void onPause() {
		if (!this.isFinishing()) {
			if (video.isPlaying()) {
				pauseStatus = 0;
			} else {
				pauseStatus = 1;
			}
			LAST_POINT = video.getCurrentPosition();
		}
		super.onPause();
	}

	/**
	 * Progress is saved before the base class closes the activity.
	 */
	@Override
	protected void closeActivityOfDirectLogin() {
		saveProgressThroughDirectLogin();
		super.closeActivityOfDirectLogin();
	}

	/**
	 * Saves LAST_POINT locally every time. The attendance request is sent only when a network is
	 * available, with -1 values when bError is set.
	 */
	private void saveProgressThroughDirectLogin() {

		Intent intent = getIntent();

		String user_cp 			= intent.getStringExtra(INTENT_DATA_USER_CP);
		String id 				= intent.getStringExtra(INTENT_DATA_ID);
		String cid 				= intent.getStringExtra(INTENT_DATA_CID);
		String t1 				= intent.getStringExtra(INTENT_DATA_T1);
		String lec_idx 			= intent.getStringExtra(INTENT_DATA_LEC_IDX);
		String sec 				= intent.getStringExtra(INTENT_DATA_SEC);

		long toTime 			= -1;
		long std_time 			= -1;

		// toTime first holds the wall clock for the elapsed-seconds math, then is replaced by the
		// playback position in milliseconds.
		if (!bError) {
			toTime = getCurrentTime();
			std_time = ((toTime - frTime) / 1000);
			toTime = video.getCurrentPosition();
		}
		Variable.managerDB.saveProgressPos(cid, t1,
				LAST_POINT, user_cp, id);

		if (modGlobal
				.isAvailableNetwork(this)) {

			modHTTP st = new modHTTP(this);
			st.getHTTP_AttendStudy(Variable.loginInfo, lec_idx,
					sec, std_time + "", toTime + "");
		}
	}
 
	/**
	 * The back key records the result first; super.onKeyDown then performs the normal back
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finishActivity();
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Pauses, reads the position and stores the result. If anything throws, the catch path retries
	 * reading the position and still stores a result. The player reference is dropped after
	 * Android KitKat or when streaming.
	 */
	private void finishActivity() {
		long toTime = 0;
		try {
			video.pause();
			if (video != null) {
				try {
					toTime = video.getCurrentPosition();
				} catch (Exception e) {
					YBMLog.i("LectureView finishActivity()",
							"Exception Occur : " + e.getMessage());
				}
				this.setStudyTime(toTime);
			}
			video.stopPlayback();
			if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT || VOD_STYLE == 2 ) 
				video = null;
		} catch (Exception e) {
			if (video != null) 
			{
				try 
				{
					toTime = video.getCurrentPosition();
				}
				catch (Exception ee) 
				{
					YBMLog.i("LectureView finishActivity()", "Exception Occur : " + ee.getMessage());
				}
				this.setStudyTime(toTime);
			}
		}
	}
	
	
	/**
	 * Posts dialog display to this handler's thread instead of showing it directly.
	 */
	private Handler hShowProgressDialog = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			showProgressDialog();
		}
	};
	
	private void showProgressDialog()
	{
		try
		{
			progressDialog = new ProgressDialog(this);
			progressDialog.setMessage("잠시만 기다려주세요.");
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Acts only while the spinner is still up: with no network it shows an exit alert; otherwise
	 * it offers to delete the file at VIDEO_PATH, and both buttons finish the activity.
	 */
	private Handler hOverProgressDialog = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				if(progressDialog != null && progressDialog.isShowing())
				{
					if (!modGlobal.isAvailableNetwork(Activity_LectureView.this))
					{
						showAlertDialog("네트워크가 연결되지 않았거나 불안정합니다.", true);
					}
					else
					{
						alertDialog = new AlertDialog.Builder(
								new ContextThemeWrapper(Activity_LectureView.this, android.R.style.Theme_Holo_Light_Dialog)).setPositiveButton("삭제", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											// Resets a shared flag in Variable before the file is
											// removed.
											Variable.check_vod = 0;
											File f = new File(VIDEO_PATH);
											if (f.exists())
												f.delete();
	
											closeAlertDialog();
											finish();
	
										}
									}).setNegativeButton("취소", new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											closeAlertDialog();
											finish();
										}
									}).create();
						alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						alertDialog.setMessage("USIM 정보가 변경되었습니다.\n강의 삭제 후 재 다운로드 부탁드립니다.");
						alertDialog.show();
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	private Handler hCloseProgressDialog = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			try
			{
				if(progressDialog != null && progressDialog.isShowing())
				{
					progressDialog.dismiss();
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * The exit flag is encoded in arg1 as 1 or 0 and decoded by hShowAlertDialog, so callers
	 * outside the UI flow can request an alert.
	 */
	private void requestShowAlertDialogHandler(String message, boolean isExitActivity)
	{
		Message hMessage = new Message();
		hMessage.obj = message;
		if(isExitActivity)
			hMessage.arg1 = 1;
		else
			hMessage.arg1 = 0;
		
		hShowAlertDialog.sendMessage(hMessage);
	}
	
	private Handler hShowAlertDialog = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			showAlertDialog(msg.obj.toString(), (msg.arg1 == 1) ? true: false);
		}
	};
	
	/**
	 * With isExitActivity, confirming also finishes the activity; otherwise it only dismisses. The
	 * dialog is kept in alertDialog so closeAlertDialog can reach it.
	 */
	private void showAlertDialog(String message, final boolean isExitActivity)
	{
		alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(Activity_LectureView.this, android.R.style.Theme_Holo_Light_Dialog)).create();
		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		alertDialog.setMessage(message);
		if (isExitActivity)
		{
			alertDialog.setButton("확인", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						closeAlertDialog();
						Activity_LectureView.this.finish();
					}
				});
		}
		else
		{
			alertDialog.setButton("확인", new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						closeAlertDialog();
					}
				});
		}
		alertDialog.show();
	}
	
	/**
	 * Dismisses only a dialog that is showing, so repeated calls or a null field are harmless.
	 */
	private void closeAlertDialog()
	{
		if (alertDialog != null && alertDialog.isShowing())
		{
			alertDialog.dismiss();
		}
	}
		

}
