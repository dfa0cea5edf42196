/*
 * Runs a floating, resizable video window service that takes over playback handed to it in a data
 * bundle, plays it in a PopupVideoView, and on exit writes the playback state back and brings the
 * calling app forward. createAndAttachView builds the view and registers receivers. onReceiveData
 * then loads the bundle, sizes the window and sets the video path. onPrepared seeks, restores the
 * saved player settings and starts the UI refresh timer and the LMS timers. Those timers add up
 * watch time on background Timer threads and post UI or report work to Handlers. The close,
 * return, error and end-of-media paths report final LMS data through onCompletionHandler, which a
 * flag limits to once per prepared item, and returnApp persists state and sends a
 * NotificationManager message carrying a result code.
 */
package com.ixlefen.popup;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import cdn.duks.standout.StandOutWindow;
import cdn.duks.standout.constants.StandOutFlags;
import cdn.duks.standout.ui.Window;

import com.ixlefen.aquaplayer.player.AquaWebPlayer;
import com.ixlefen.aquasdk.AquaGlobal;
import com.ixlefen.dao.PlayerInfo;
import com.ixlefen.media.dao.AquaNTrackInfo;
import com.ixlefen.media.utils.AquaNSDKSettingManager;
import com.ixlefen.media.utils.AquaNUtil;
import com.ixlefen.media.widget.AquaNVideoView;
import com.ixlefen.movieplayer.CDNPlay;
import com.ixlefen.movieplayer.CDN_ERCODE;
import com.ixlefen.movieplayer.IPlayerComplete;
import com.ixlefen.player.util.Logger;
import com.ixlefen.sdk.R;
import com.ixlefen.sdk.dao.CDNDownloadSDK;
import com.ixlefen.sdk.dao.Customer;
import com.ixlefen.sdk.dao.PlayingBlock;
import com.ixlefen.sdk.dao.PlayingTimeForSpeed;
import com.ixlefen.sdk.dao.SeekInfo;
import com.ixlefen.sdk.manager.CDNContentManager;
import com.ixlefen.sdk.manager.CDNLMSManager;
import com.ixlefen.sdk.manager.CDNSystemManager;
import com.ixlefen.sdk.manager.DupUserManager;
import com.ixlefen.sdk.manager.LectureBlockManager;
import com.peldavo.nplayer.media.nPlayerSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

/**
 * The class is its own listener for every video view callback and for the play and close buttons,
 * so each callback below shares the same fields rather than separate objects.
 */
public class PopupVideoWindow extends StandOutWindow implements NotificationManager.OnNotifyListener,
		AquaNVideoView.OnCompletionListener, AquaNVideoView.OnErrorListener, AquaNVideoView.OnPreparedListener,
		AquaNVideoView.OnVideoSizeChangedListener, AquaNVideoView.OnPrepareListener, AquaNVideoView.OnShowUIListener,
		AquaNVideoView.OnScalingModeChangedListener, AquaNVideoView.OnSubtitleDownloadListener, View.OnClickListener,
		AquaNVideoView.OnInfoListener, IPlayerComplete {
	public final String TAG = "PopupVideoWindow";

	/**
	 * These bundle keys are read by onReceiveData, and returnApp stores the resulting state under
	 * the same names through AquaNUtil, so a key renamed here changes both the incoming and the
	 * outgoing side at once.
	 */
	public static final String EXTRA_KEY_URL = "url";
	public static final String EXTRA_KEY_POSITION = "position";
	public static final String EXTRA_KEY_FILENAME = "fileName";
	public static final String EXTRA_KEY_DURATION = "duration";
	public static final String EXTRA_KEY_VIDEO_WIDTH = "width";
	public static final String EXTRA_KEY_VIDEO_HEIGHT = "height";
	public static final String EXTRA_KEY_SUBTITLE_URL_COUNT = "subtitleURL_count";
	public static final String EXTRA_KEY_IS_PAUSED = "pause";
	public static final String EXTRA_KEY_RETURN_PACKAGE_NAME = "return_package_name";
	public static final String EXTRA_KEY_SUBTITLE_DELAY = "subtitledelay";
	public static final String EXTRA_KEY_AUDIO_DELAY = "audiodelay";
	public static final String EXTRA_KEY_AUDIO_BOOST = "audioboost";
	public static final String EXTRA_KEY_DECODER_TYPE = "decoderType";
	public static final String EXTRA_KEY_SELECT_TRACK_INFOS = "select_track_infos";
	public static final String EXTRA_KEY_SPEED = "Speed";
	public static final String EXTRA_KEY_CONTENT_TYPE = "isFile";
	public static final String EXTRA_KEY_LMS_URL = "nLMSURL";
	public static final String EXTRA_KEY_SEEKLMS_DATA = "nSeekLMS";
	public static final String EXTRA_KEY_LMS_DATA = "nLMSDATA";
	public static final String EXTRA_KEY_LMS_INTERVAL = "nLMSInterval";
	public static final String EXTRA_KEY_LMS_TYPE = "nLMSType";
	public static final String EXTRA_KEY_MEGALMS_URL = "nMegaLMSURL";
	public static final String EXTRA_KEY_MEGALMS_DATA = "nMegaLMSDATA";
	public static final String EXTRA_KEY_MEGALMS_INTERVAL = "nMegaLMSInterval";
	public static final String EXTRA_KEY_DOWNLOADDFILE_PATH = "DL_PATH";
	public static final String EXTRA_KEY_DOWNLOADDFILE_CUSTOMER = "DL_CUSTOMER";
	public static final String EXTRA_KEY_DOWNLOADDFILE_USERID = "DL_USERID";
	public static final String EXTRA_KEY_DOWNLOADDFILE_CID = "DL_CID";
	public static final String EXTRA_KEY_SCHEME_URL = "SCHEME_URL";
	public static final String EXTRA_KEY_AB_OPEN  = "popup_ab_open";
	public static final String EXTRA_KEY_AB_START = "popup_ab_start";
	public static final String EXTRA_KEY_AB_END   = "popup_ab_end";
	public static final String EXTRA_KEY_MEDIALOOP= "popup_Loop";
	public static final String EXTRA_KEY_VIDEO_IMAGE = "previmage";
	public static final String EXTRA_KEY_VIDEO_RENDER = "video_render";
	public static final String EXTRA_KEY_PLAYLIST = "playlist";
	public static final String EXTRA_KEY_PLAYLIST_CURRENT_POS = "playlist_pos";
	public static final String EXTRA_KEY_CONTENT_TITLE="content_title";

	/**
	 * Holds the frame given to createAndAttachView; onPopUpBtnClick clears its touch listener so
	 * no gesture reaches the window once a return to the app has started.
	 */
	public FrameLayout MainFrame = null;
	/**
	 * Guard for onCompletionHandler: set true there and in onClose, and cleared by onPrepared and
	 * by onCompletion just before it reports, so each prepared item sends its final LMS data at
	 * most once.
	 */
	public boolean 		isOnCompletionCall =false;
	/**
	 * Seek LMS state: while isSeekLMS is set, the seek bar listener and onPrepared feed positions
	 * and seek ranges into seekinfo, whose getSeek() string is attached to LMS reports.
	 */
	private boolean 	isSeekLMS;
	private double      player_current_position = 0;
	private double      player_seek_start = 0;
	private double      player_seek_end = 0;
	private SeekInfo    seekinfo = new SeekInfo();
	private PlayerInfo  playerInfo=null;
	

	private boolean isMegaLMS;
	private double totalDuaration;
	private PopupVideoView mVideoView;
	private TextView mTextTotalTime;
	private SeekBar mSeekBar;
	private ImageButton mBtnClose, mBtnPlay;
	private String mVideoPath;
	private String mFileName;
	
	/**
	 * Start position kept apart from position, which onPrepared clears after seeking; returnApp
	 * stores this value when the player never reached the prepared state.
	 */
	private int mStartPosition;
	private int mVideoWidth;
	private int mVideoHeight;
	private String mReturnPackageName;
	/**
	 * Created when the service object is constructed, so Timer tasks post through it to touch
	 * views and the player off their own threads.
	 */
	private Handler mHandler = new Handler();
	private boolean mIsComplete = false;
	private boolean mIsPrepared = false;
	/**
	 * Requested paused state: onPrepared starts then pauses when it is set and then clears it; the
	 * return paths set it from isPlaying() so returnApp can store it.
	 */
	private boolean mIsPaused;
	private double m_audioDelay=0;
	private double m_subtitleDelay=0;
	private double m_audioboost=0;
	/**
	 * 0 leaves the decoder as it is, 1 turns hardware video decoding on and 2 turns it off;
	 * onPrepared applies the value once and resets it to 0, and returnApp writes back 1 or 2.
	 */
	private int decoderType = 0;
	boolean isNativePlayer = false;
	private String mSelectTrackInfos;

	/**
	 * Playback rate from the bundle, applied once in onPrepared and then set to 0 so the next
	 * playlist item keeps the player's current rate.
	 */
	private double play_speed;
	private ArrayList<String>mSubtitleURLs;
	
	private GestureDetector mGestureDetector;

	public MyPhoneStateListener mPhoneListener = new MyPhoneStateListener();

	/**
	 * A-B repeat request from the bundle; onPrepared applies the start and end points to the
	 * player and then clears all three so they are not applied again.
	 */
	boolean popup_is_ab = false;
	private double ab_start_pos = 0;
	private double ab_end_pos = 0;
	private boolean isLoop = false;
	private boolean isVideoRender=true;
	
	/**
	 * Start offset in milliseconds consumed by onPrepared: it seeks there and resets it to 0 so
	 * the next playlist item starts from the beginning.
	 */
	int position =0;
	/**
	 * True only between a successful onPrepared and returnApp; touch gestures and the
	 * return-to-app action are ignored while it is false.
	 */
	private boolean InitPopupComplete =false;
	private String streamingurl="";	
	private String contentTtitle="";
     
	private View mExpandLayout;
	private View mLayout;
	ActionCommandReceiver mAction = new ActionCommandReceiver();
	/**
	 * Counter handed to each TimerTaskExt and bumped on every startTimer call; the task only logs
	 * it.
	 */
	int qqq =1;
	
	private HadsetIntentReceiver mHadsetReceiver;
    
	// FILE INFO
	private boolean isFile = false;
	private String cid = "";
	private String userid = "";
	private String filePath = "";
	private int mega_interval = 0;
	
	/**
	 * Skip distances in seconds for the notification fast-forward and rewind actions, reloaded
	 * from AquaNSDKSettingManager in onReceiveData and multiplied by 1000 before seeking.
	 */
	int ff_seek_term=10;
	int rev_seek_term=10;
	
	String filePreviewimage = "";
	
	/////////////////////////////////////// LMS ////////////////////////////
	private float mCurSpeed=1;
	private boolean 	isLMS =false;
	/**
	 * doLMSSaveInfo advances all three counters once per second while playing; for example at 1.5x
	 * each tick adds 1500 to nTMTime and nPTTime but only 1000 to nRealTMTime.
	 */
	private int nTMTime = 0; // play time weighted by playback speed
	private int nPTTime = 0; // play time since the last read, reset by getPTTime()
	private int nRealTMTime = 0; // real play time
	private String lms_url;
	private String lms_data;
	private int lms_interval;
	/**
	 * Snapshot written by setLMSData in the order current position, PT, TM, real time, duration;
	 * the return paths build the same five-slot layout for onCompletionHandler.
	 */
	private int lmsParam[] = new int[5];
	private String megaLMSURL;
	private String megaLMSData;
	/**
	 * timerLMS drives the per-second counters, lmsTimer the download LMS updates, fileTimer the
	 * saved resume position and timer the streaming progress reports; each has its own clear
	 * method, and finishLmsTimer calls all of them.
	 */
	private Timer timerLMS= null;
	private TimerTask lmsTask = null;
	private TimerTask fileTask = null;
	private Timer lmsTimer = null;
	private Timer fileTimer = null;
	private Timer timer = null;
	OnProgress streaminglmstask = null;

	private TimerTask timerTask;
	private Timer mCheckTimer;
	TimerTaskExt mymy;
	private Handler lmshandler = new Handler();
	private boolean isLmsMsg = false;
	
	/////////////////////////////////////// Duplicat ////////////////////////////
	SharedPreferences sPreferences;
	private DupUserManager		dupManager;
	
	private CDNSystemManager 	system_manager;
	private CDNContentManager 	content_manager;
	private CDNLMSManager 		lms_manager;
	
	////////////////// Lecture  ///////
	private boolean				isDownloadLmsOption;
	private String				customerid = "";
	private TimerTask 			seeklmsTask = null;
	private Timer			 	seeklmsTimer=null;
	private boolean				isSeekLmsMsg;
	
	private LectureBlockManager	blockManager;
	private Vector<PlayingBlock>	m_vectorPlayingBlock = null;
	private Vector<PlayingTimeForSpeed> m_vectorPlayingTimeForSpeed = null;

	/**
	 * TM total reported by the previous SaveLectureInfo call, kept so the next call can report
	 * only the increase as PT.
	 */
	public long		lastTM = 0;
	public long 	m_lDuration = 0;
	/**
	 * Block table settings: the duration is split into this many blocks, and TimerProcForObserver
	 * credits OBSERVER_TIMER_INTERVAL milliseconds to a block on each one-second tick.
	 */
	public long	  	m_nCountOfBlock = 10;
	public long  	m_dwStartTime = 0;
	public long 	m_lCurrentPos = 0;
	public long 	OBSERVER_TIMER_INTERVAL = 1000;
	public int megaLMIntervalCount = 0;
	private Timer MegaLMSTimer = null;
	OnMeagLms MegaLMStask = null;
	
	/**
	 * Fetched lazily from the application in StartMegaLMS; the other paths use content_manager,
	 * which loadManager fills from the same getter.
	 */
	private CDNContentManager contentManager = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			checkForEdges(0, null);
		} else {
			if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
				checkForEdges(0, null);
			}

		}
	}

	/**
	 * Resizes window id (or the given window) to 70% of the screen width, keeping the video aspect
	 * ratio, allows shrinking to 20% and growing to full width, and anchors it at the top-left.
	 * For a 1080 px wide screen and a 1920x1080 video: size 756x426, minimum 216x122, maximum
	 * 1080x608. It relies on mVideoWidth and mVideoHeight set by onReceiveData.
	 */
	private void checkForEdges(int id, Window window) {
		if(window == null) {
			window = getWindow(id);
		}
		int deviceWidth = (int) (getDisplayInfo() / 100.0f *  70.0f);
		int deviceHeight = (int) Math.ceil(deviceWidth / (double) mVideoWidth * mVideoHeight);
		Log.e(TAG, String.format("checkForEdges StandOutLayoutParams : pxWidth: %d pxHeigt:%d", deviceWidth, deviceHeight));
		StandOutLayoutParams params = new StandOutLayoutParams(0, deviceWidth, deviceHeight);
	
		int minWidth = (int) (getDisplayInfo() / 100.0f *  20.0f);
		int minHeight = (int) Math.ceil(minWidth / (double) mVideoWidth * mVideoHeight);

		params.minHeight = minHeight;
		params.minWidth = minWidth;
		Log.e(TAG, String.format("checkForEdges StandOutLayoutParams : minHeight: %d minWidth:%d", params.minHeight, params.minWidth));
		
		params.maxWidth = getResources().getDisplayMetrics().widthPixels;
		params.maxHeight = (int) Math.ceil((double)params.maxWidth / (double) mVideoWidth * mVideoHeight);
		Log.e(TAG, String.format("checkForEdges StandOutLayoutParams : maxWidth: %d maxHeight:%d", params.maxWidth ,params.maxHeight));
		window.setLayoutParams(params);
		
		window.edit().setAnchorPoint(0.0f, 0.0f)
					.setSize(deviceWidth, deviceHeight)
					.commit();

		Log.e(TAG, String.format("resize : %d %d %d %d", deviceWidth, deviceHeight, mVideoWidth, mVideoHeight));
	}
	
	/**
	 * Returns the current screen width in pixels, which swaps with the height on rotation; the
	 * height and density are only logged.
	 */
	private int getDisplayInfo() {
		DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		int deviceWidth = displayMetrics.widthPixels;
		int deviceHeight = displayMetrics.heightPixels;
		
		Log.e(TAG, "displayMetrics.density : " + displayMetrics.density);
		Log.e(TAG, "deviceWidth(px) : " + deviceWidth + ", deviceHeight(px) : "
				+ deviceHeight);
		return deviceWidth;
	}

	//////////////////////////////////////// NOTIFICATION  MANAGER ////////////////////////////////
	private class ActionCommandReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			onReceiveAction(intent);
		}
	}
	
	@Override
	public void onReceiveAction(Intent intent) {
		if (intent.getAction().equals("com.ixlefen.popup.close")) {
			Log.i( TAG, "onReceiveAction-com.ixlefen.popup.close");
			ClosePopupByNoti();
		} else if (intent.getAction().equals("com.ixlefen.popup.return")) {
			Log.i( TAG, "onReceiveAction-com.ixlefen.popup.return");
			onPopUpBtnClick();
		} else if (intent.getAction().equals("com.ixlefen.popup.ff")) {
			Log.i( TAG, "onReceiveAction-com.ixlefen.popup.ff");
			if (mVideoView != null && mIsPrepared) {
				double pos = mVideoView.getCurrentPosition();
				pos += ff_seek_term*1000;
				mVideoView.seekTo(pos, 0.0, 0.0);
			}
		} else if (intent.getAction().equals("com.ixlefen.popup.play")) {
			Log.i( TAG, "onReceiveAction-com.ixlefen.popup.play");
			if (mVideoView != null && mIsPrepared) {
				if(mVideoView.isPlaying()){
					mVideoView.pause();
				}else{
					mVideoView.start();
				}
			}
		} else if (intent.getAction().equals("com.ixlefen.popup.rew")) {
			Log.i( TAG, "onReceiveAction-com.ixlefen.popup.rew");
			if (mVideoView != null && mIsPrepared) {
				double pos = mVideoView.getCurrentPosition();
				pos -= rev_seek_term*1000;
				mVideoView.seekTo(pos, 0.0, 0.0);
			}
		} 
		else { // default
			Log.e(TAG, "onReceiveAction=" + intent.getAction());
		}
	}

	private boolean nextContentRight( ) {
		// Advances the playlist and returns whether another item was selected; with no contents it
		// returns false without touching the playlist. Both branches return the flag from
		// nextContent().
		boolean flag = false;
		if (!playerInfo.hasContents()) return false;
		
		flag = playerInfo.nextContent();
		if (playerInfo.isStreaming() )
		{
			return flag;
		} else {
			playerInfo.getAppPlayFilepath();
			return flag;
		}
	}
	
	private boolean filePlayCount()
	{
		if( isFile )
		{
			String filepath = playerInfo != null ? playerInfo.getAppPlayFilepath() : null;
			if( filepath == null)
			{
				Logger.i("##### [ PlayCount Error #####");
				return true;
			}

			String customer = playerInfo.getAppPlayCustomerId();
			String userid = playerInfo.getAppUserId();
			String cid = playerInfo.getAppCid();
			
			int nReturn = system_manager.playCount(filepath, customer, userid, cid);

			Logger.i("##### [ PlayCount [ " +  filepath + "|" + nReturn + "|" + customer + "|" + userid + "|" + cid + " ] #####");
			if( nReturn == CDN_ERCODE.CDDR_DL_RESULT_SUCCESS || nReturn ==  CDN_ERCODE.CDDR_DL_SIGNATURE_MISMATCH )
			{
				return false;
			} else {
				Logger.i("##### [ PlayCount Error [ " + nReturn + " ] #####");
				return true;
			}
		} else {
			return false;
		}
	}

	private boolean playerSetting()
	{
		if (playerInfo.isStreaming())
		{
			Logger.i("Popup Streaming");
			setLMSStreamInfo();
			setStreamSMIInfo();
		} else {
			Logger.i("Popup FILE PLAY");
			setLMSLocalInfo();
			Logger.i("EDUMANAGER FILE PLAY SET COMPLETE");
		}
		
		return true;
	}

	private void setLMSStreamInfo()
	{
		if (playerInfo.isStreaming())
		{
			if( playerInfo.hasMegaLMInterval() )
			{
				mega_interval = playerInfo.getMegaLMInterval();
			}
			
			if( playerInfo.hasMegaLMSUrl() )
			{
				megaLMSURL = playerInfo.getMegaLMSUrl();
				
				if( megaLMSURL != null && megaLMSURL.length() > 1)
				{
					isMegaLMS = true;
				} 
			}
			if( playerInfo.hasMegaLMSParam() )
			{
				megaLMSData = playerInfo.getMegaLMSParam();
			}
			
			if (playerInfo.getBookmarkUrl() != null && playerInfo.getBookmarkUrl().length() > 1) {
				lms_url = playerInfo.getBookmarkUrl();
				lms_data = playerInfo.getBookmarkData();
			}

			if (playerInfo.getBookmarkUrl() != null && playerInfo.getBookmarkUrl().length() > 1 ) {
				if ( playerInfo.getSeekLMS() ) isSeekLMS = true;
			}
			lms_interval = (int) playerInfo.getProgressInt();
			isDownloadLmsOption = false;
		}
	}

	private void setStreamSMIInfo()
	{
		if ((playerInfo.isStreaming()) && playerInfo.hasSMIUrl() ) {
			try
			{
				String smiUrl = playerInfo.getSmiUrl();
				String smiPath = system_manager.downLoadSubTitle("mgd", smiUrl);
				playerInfo.setSmiPath(smiPath);
			} catch (Exception e) {
				Logger.e("SMI FAIL", e);
			}
		}
	}
	
	private void setLMSLocalInfo()
	{
		if (!playerInfo.isStreaming())
		{
			if (lms_manager != null) {
				lms_manager.setStream(false);
			}
			String customer = playerInfo.getAppPlayCustomerId();
			Logger.i(  "customer : [" + customer  + "]" );
			
			Customer cus = null;
			try{
				cus = system_manager.getCustommerId(customer);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if( cus != null)
			{
				megaLMSURL = cus.getMegaLms();
				megaLMSData = "";

				if( megaLMSURL != null && megaLMSURL.length() > 1)
				{
					try
					{
						megaLMSURL = URLDecoder.decode(megaLMSURL, "utf-8");
					}
					catch (UnsupportedEncodingException ex)
					{
						ex.printStackTrace();
					}
					Logger.i(  "FILE OPEN getMegaLms : [ " + megaLMSURL + " ]" );
					mega_interval =0;
				}
				if( cus.getOption() >= 5000 ) {
					playerInfo.setSeekLMS(true);
					isSeekLMS = true;
				} else playerInfo.setSeekLMS(false);
				
				playerInfo.setLmsOption(cus.getOption() > 0? true : false);
				isDownloadLmsOption = playerInfo.isLmsOption();
			}
		}
	}
	
	
	@Override
	public void onReceiveData(int id, int requestCode, Bundle data, Class<? extends StandOutWindow> fromCls, int fromId) {
		Log.e(TAG, "onReceiveData");
		if (requestCode == 1234) {
			InitPopupComplete =false;
			mIsComplete = false;
			position = data.getInt(EXTRA_KEY_POSITION);
			mStartPosition = position;
			mVideoPath = data.getString(EXTRA_KEY_URL);
			mFileName = data.getString(EXTRA_KEY_FILENAME);
			mVideoHeight = data.getInt(EXTRA_KEY_VIDEO_HEIGHT);
			mVideoWidth = data.getInt(EXTRA_KEY_VIDEO_WIDTH);
			mIsPaused = data.getBoolean(EXTRA_KEY_IS_PAUSED);
			m_audioDelay = data.getDouble(EXTRA_KEY_AUDIO_DELAY,0);
			m_subtitleDelay = data.getDouble(EXTRA_KEY_SUBTITLE_DELAY,0);
			m_audioboost = data.getDouble(EXTRA_KEY_AUDIO_BOOST,0);
			decoderType = data.getInt(EXTRA_KEY_DECODER_TYPE,0);
			mSelectTrackInfos = data.getString(EXTRA_KEY_SELECT_TRACK_INFOS);
			contentTtitle = data.getString(EXTRA_KEY_CONTENT_TITLE);
			
			Logger.i("onReceiveData mIsPaused=>"  + mIsPaused);

			mReturnPackageName = data.getString(EXTRA_KEY_RETURN_PACKAGE_NAME);
			play_speed = data.getDouble(EXTRA_KEY_SPEED);
			isFile = data.getBoolean(EXTRA_KEY_CONTENT_TYPE);
			lms_url = data.getString(EXTRA_KEY_LMS_URL);
			isSeekLMS = data.getBoolean(EXTRA_KEY_SEEKLMS_DATA);
			lms_data = data.getString(EXTRA_KEY_LMS_DATA);
			lms_interval = data.getInt(EXTRA_KEY_LMS_INTERVAL);
			megaLMSURL = data.getString(EXTRA_KEY_MEGALMS_URL);
			megaLMSData = data.getString(EXTRA_KEY_MEGALMS_DATA);
			mega_interval = data.getInt(EXTRA_KEY_MEGALMS_INTERVAL);
			
			// Only sets the flag; a URL of one character or less leaves isMegaLMS as it was.
			if( megaLMSURL != null )
			{
				if( megaLMSURL.length() > 1)
				{
					isMegaLMS = true;
				} 
			}
			
			int lmsType = data.getInt(EXTRA_KEY_LMS_TYPE);
			// Type 1 turns the download LMS option on; any other value leaves it as it was.
			if( lmsType == 1 )
			{
				isDownloadLmsOption = true;
			}
			
			filePath = data.getString(EXTRA_KEY_DOWNLOADDFILE_PATH);
			customerid = data.getString(EXTRA_KEY_DOWNLOADDFILE_CUSTOMER);
			userid = data.getString(EXTRA_KEY_DOWNLOADDFILE_USERID);
			cid = data.getString(EXTRA_KEY_DOWNLOADDFILE_CID);
			streamingurl = data.getString(EXTRA_KEY_SCHEME_URL);
			popup_is_ab = data.getBoolean(EXTRA_KEY_AB_OPEN);
			filePreviewimage = data.getString(EXTRA_KEY_VIDEO_IMAGE);
			isVideoRender = data.getBoolean(EXTRA_KEY_VIDEO_RENDER);
			
			Log.e(TAG, "onReceiveData popup_is_ab:" + popup_is_ab);
			if( popup_is_ab ) {
				ab_start_pos = data.getDouble(EXTRA_KEY_AB_START);
				ab_end_pos = data.getDouble(EXTRA_KEY_AB_END);
			}
			isLoop = data.getBoolean(EXTRA_KEY_MEDIALOOP);
			
			// With a playlist, PlayerInfo picks the item at the given position (0 keeps its
			// default) and items failing filePlayCount are skipped. When none is left,
			// returnApp(5000) runs and the method returns before any video path or listener is
			// set.
			ArrayList temp = data.getParcelableArrayList(EXTRA_KEY_PLAYLIST);

			if( temp != null )
			{
				int pos = data.getInt(EXTRA_KEY_PLAYLIST_CURRENT_POS);
				
				playerInfo = new PlayerInfo(streamingurl,isFile,temp);
				if( pos != 0 )
				{
					Log.e(TAG, "onReceiveData playListPos:" + pos);
					playerInfo.setRequiredPos(pos);
				}

				playerInfo.loadRequiredContent();
				playerSetting();
				while(filePlayCount())
				{
					if (playerInfo != null)
					{
						boolean flag = nextContentRight();
						
						Log.e(TAG, "filePlayCount true next:" +flag );
						if (flag){
							playerSetting();
						}else {
							returnApp(5000);
							return;
						}
					} else return;
					
				}
			}

			Log.e(TAG, "onReceiveData lms_url:" + lms_url);
			Log.e(TAG, "onReceiveData lms_data:" + lms_data);
			Log.e(TAG, "onReceiveData lms_interval:" + lms_interval);
			Log.e(TAG, "onReceiveData megaLMSURL:" + megaLMSURL);
			Log.e(TAG, "onReceiveData megaLMSData:" + megaLMSData);
			Log.e(TAG, "onReceiveData mega_interval:" + mega_interval);
			
			Log.e(TAG, "onReceiveData mStartPosition:" + mStartPosition);
			Log.e(TAG, "onReceiveData mVideoPath:" + mVideoPath);
			Log.e(TAG, "onReceiveData mFileName:" + mFileName);
			Log.e(TAG, "onReceiveData mIsPaused:" + mIsPaused);
			Log.e(TAG, "onReceiveData play_speed:" + play_speed);
			Log.e(TAG, "onReceiveData mReturnPackageName:" + mReturnPackageName);
			Log.e(TAG, "onReceiveData " + position);
			Log.e(TAG, "onReceiveData width height : " + mVideoWidth + " "
					+ mVideoHeight);

			ff_seek_term = AquaNSDKSettingManager.getFastFoward(this);
			rev_seek_term = AquaNSDKSettingManager.getFastBackFoward(this);
			// Sizing runs as a Handler post so the window changes happen on the Handler's thread
			// after this method returns.
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Resources r = getResources();

					// With a known video size the window takes the full screen width at the video
					// aspect ratio, e.g. 1080 px wide with 1280x720 video gives height ceil(607.5)
					// = 608, starting 30 dp from the top and resizable between 20% and 100% of the
					// width.
					if (mVideoHeight > 0 && mVideoWidth > 0) {
						int deviceWidth = getDisplayInfo();
						int deviceHeight = (int) Math.ceil(deviceWidth / (double) mVideoWidth * mVideoHeight);

						Log.e(TAG,
								String.format(
										"StandOutLayoutParams : pxWidth: %d pxHeigt:%d",
										deviceWidth, deviceHeight));

						int yMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
								r.getDisplayMetrics());

						StandOutLayoutParams params = new StandOutLayoutParams(
								0, deviceWidth, deviceHeight, 0, yMargin);

						int minWidth = (int) (getDisplayInfo() / 100.0f *  20.0f);
						int minHeight = (int) Math.ceil(minWidth / (double) mVideoWidth * mVideoHeight);

						params.minHeight = minHeight;
						params.minWidth = minWidth;
						Log.e(TAG, String.format("StandOutLayoutParams : minHeight: %d minWidth:%d", params.minHeight, params.minWidth));

						params.maxWidth = getResources().getDisplayMetrics().widthPixels;
						params.maxHeight = (int) Math.ceil((double)params.maxWidth / (double) mVideoWidth * mVideoHeight);
						Log.e(TAG, String.format("StandOutLayoutParams : maxWidth: %d maxHeight:%d", params.maxWidth ,params.maxHeight));

						Window window = getWindow(0);
						window.setLayoutParams(params);
						window.edit()
								.setAnchorPoint(0.5f, 0.5f)
								.setSize(deviceWidth, deviceHeight)
								.commit();
						Log.e(TAG, String.format("resize : %d %d %d %d",
								deviceWidth, deviceHeight, mVideoWidth,
								mVideoHeight));
					} else {
						// Without a video size the window becomes a strip as tall as the play
						// button drawable, with min and max width equal to the screen width less
						// 30 dp, so pinch resizing cannot change its width.
						int videoHeight = getResources().getDrawable(R.drawable.btn_play).getMinimumHeight();
						Log.i("PopupVideoWindow", "onReceiveData xxx : " + videoHeight);

						int yMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
								r.getDisplayMetrics());

						StandOutLayoutParams params = new StandOutLayoutParams(0, getResources().getDisplayMetrics().widthPixels,
								videoHeight, 0, yMargin);

						int xMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, r.getDisplayMetrics());

						params.minHeight = videoHeight;
						params.minWidth  = getResources().getDisplayMetrics().widthPixels - xMargin;
						params.maxWidth = getResources().getDisplayMetrics().widthPixels - xMargin;
						params.maxHeight = getResources().getDisplayMetrics().heightPixels;

						Window window = getWindow(0);
						window.setLayoutParams(params);
						window.edit().setAnchorPoint(0.5f, 0.5f).setSize(0, 0).commit();
					}

					// The path is set 100 ms after the resize is committed; stream URLs go through
					// CDNPlay.URLEncodeSubPath first and local file paths are passed as they are.
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							try {
								if( !isFile )
								{
									mVideoPath = CDNPlay.URLEncodeSubPath(mVideoPath);
								}
								mVideoView.setVideoPath(mVideoPath,isVideoRender);
							} catch (Exception e) {
								e.printStackTrace();
							}
							Log.e(TAG, "setVideoPath : " + mVideoPath);
						}
					}, 100);

				}
			});

			mSubtitleURLs =new ArrayList<String>();
			// Subtitle URLs are read from keys subtitleURL_0 up to subtitleURL_(count-1) and also
			// kept in mSubtitleURLs so returnApp can write them back under the same keys.
			int count = data.getInt(EXTRA_KEY_SUBTITLE_URL_COUNT);
			for (int i = 0; i < count; i++) {
				String url = data.getString(String.format("subtitleURL_%d", i));
				String mediaType = AquaNUtil.getSubtitleMimeType(url);
				mVideoView.addSubtitleSource(url, mediaType);
				mSubtitleURLs.add(url);
				
				Log.e(TAG, "onReceiveData subtitleURL : " + url);
			}

			mVideoView.setOnSubtitleDownloadListener(this);

			mVideoView.setOnPreparedListener(this);
			mVideoView.setOnCompletionListener(this);
			mVideoView.setOnErrorListener(this);
			mVideoView.setOnInfoListener(this);


		}
	}

	/////////////////////////////////////// LMS ////////////////////////////
	@Override
	public int[] getLMSData() {
		// Returns the shared array itself, not a copy, so callers see whatever the latest
		// setLMSData wrote.
		return lmsParam;
	}

	@Override
	public void setLMSData() {

		if (mVideoView != null) {
			lmsParam[0] = (int) mVideoView.getCurrentPosition();
			lmsParam[1] = getPTTime();
			lmsParam[2] = getTMTime();
			lmsParam[3] = getRTTime();
			lmsParam[4] = (int) mVideoView.getDuration();
			
			Logger.player("PopUp LMS Cur[" + lmsParam[0] + "  PT[" + lmsParam[1] + "]  TM["
					+ lmsParam[2] + "]");
			Logger.player("PopUp LMS getRTTime[" + lmsParam[3] + "  duration["
						+ lmsParam[4] + "]");
		}
	}
	
	/////////////////////////////////////// Duplicat ////////////////////////////
	
	private void runDuplicateControl() {
	}
	
	public void RegDuplicate()
	{
	}

	/**
	 * Ends and drops both session managers; finishLmsTimer calls this, so it runs whenever the LMS
	 * timers are torn down.
	 */
	private void clearDuplicateControl() {
		if (dupManager != null) {
			dupManager.endSession();
			dupManager = null;
		}
		if (blockManager != null) {
			blockManager.endSession();
			blockManager = null;
		}
	}

	private void AppCheckstartTimer() {
	}

	private void AppCheckstopTimer() {
	}

	private WindowManager getWindowManager() {
		return null;
	}

	//////////////////////////////////////////////////////////////////////////////////////////

	@Override
	public boolean onInfo(AquaNVideoView windowMediaPlayer, int arg1, int arg2) {

		Log.i(TAG, String.format("MEDIA_INFO What[%d]", arg1));

		switch (arg1) {
		case 268435488: // playback rate update

			Log.i(TAG,
					String.format("MEDIA_INFO_PLAYBACK_RATE_UPDATE %.1fx",
							windowMediaPlayer.getPlaybackRate()));

			mCurSpeed = (float) windowMediaPlayer.getPlaybackRate();
			
			break;
		case 268435458: { // open state opened
			Log.i(TAG, "MEDIA_INFO_OPENSTATE_OPENED");
			mBtnPlay.setEnabled(true);
			mBtnPlay.setImageResource(R.drawable.play_btn);
		}
			break;

		/* PLAYBACK STATE */
		case 268435473: // playing
			Log.i(TAG, "MEDIA_INFO_PLAYSTATE_PLAYING");
			mBtnPlay.setEnabled(true);
			mBtnPlay.setImageResource(R.drawable.pause);
			updateNotification();
			break;
			
		case 268435474: // paused
			Log.i(TAG, "MEDIA_INFO_PLAYSTATE_PAUSED");
			mBtnPlay.setEnabled(true);
			mBtnPlay.setImageResource(R.drawable.play_btn);
			updateNotification();
			break;
			
		case 268435475: // stopped
			Log.i(TAG, "MEDIA_INFO_PLAYSTATE_STOPPED");
			mBtnPlay.setEnabled(true);
			mBtnPlay.setImageResource(R.drawable.play_btn);
			updateNotification();
			break;
			
		}
		
		if(!isVideoRender){
			updateNotification();
		}

		return false;
	}

	@Override
	public void onScalingModeChanged(int arg0) {
	}

	@Override
	public void onVideoSizeChanged(AquaNVideoView windowMediaPlayer,
			int arg1, int arg2) {

	}

	@Override
	public boolean onPrepare(AquaNVideoView windowMediaPlayer, String arg1,
			boolean arg2) {
		return false;
	}

	@Override
	public void onPrepared(AquaNVideoView windowMediaPlayer) {
		isOnCompletionCall=false;
		mIsComplete = false;
		if(mtxtTitle != null){
			mtxtTitle.setText(contentTtitle);
		}
		updateNotification();

		// The seek block starts 100 ms before the resume point and spans the full duration.
		if (isSeekLMS) {
			player_current_position = position;
			player_seek_start = 0;
			player_seek_end = 0;

			seekinfo.initSeekBlock(position-100, windowMediaPlayer.getDuration());
		}
		
		if (position > 0) {
			windowMediaPlayer.seekTo((int) position, 0.0, 0.0);
			position = 0;
		}

		totalDuaration = (int) windowMediaPlayer.getDuration();

		Log.e(TAG,
				"onPrepared : " + windowMediaPlayer.getVideoWidth() + " "
						+ windowMediaPlayer.getVideoHeight());
		
		Log.e(TAG, "selectTrackInfos : " + mSelectTrackInfos);

		startTimer();
		AppCheckstartTimer();
		
		// Playback always starts first and is paused straight after when a paused state was
		// requested; mIsPaused is cleared afterwards so later prepares start playing.
		windowMediaPlayer.start();
		if (!mIsPaused) {
			Logger.player("prepared Player Start");
		}else{
			windowMediaPlayer.pause();
			Logger.player("prepared Player pause");
		}
		
		mIsPaused = false;
		mIsPrepared = true;
		
		if( play_speed != 0 )
		{
			windowMediaPlayer.setPlaybackRate(play_speed);
			play_speed = 0;
		}
		mCurSpeed = (float) windowMediaPlayer.getPlaybackRate();
		
		// The seek bar uses a fixed 0-1000 scale; e.g. position 30000 of 120000 ms gives progress
		// 250.
		if( mSeekBar != null )
		{
			mSeekBar.setMax(1000);
			if( position != 0)
			{
				mSeekBar.setProgress((int) ((position / mVideoView.getDuration()) * mSeekBar.getMax()));
				mTextTotalTime.setText(AquaNUtil.timeToString(position) + "/" + AquaNUtil.timeToString(windowMediaPlayer.getDuration()));
			} else {
				mTextTotalTime.setText("00:00" + "/" + AquaNUtil.timeToString(windowMediaPlayer.getDuration()));
			}
		}
	
		Log.e(TAG, "onPrepared : mCurSpeed " + mCurSpeed);
		
		// Set only after the player and the UI are ready, which unlocks touch gestures and the
		// return-to-app action.
		InitPopupComplete = true;
		
		//LMS
		StartLMSManager();
		TelephonyManager phoneMgr = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
		phoneMgr.listen(mPhoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		RegDuplicate();
		runDuplicateControl();
		
		if( m_audioDelay != 0 )
		{
			windowMediaPlayer.setAudioDelayTime(m_audioDelay);
		}
		
		if( m_audioboost != 0 )
		{
			windowMediaPlayer.setAudioBoost(m_audioboost);
		}
		
		if( m_subtitleDelay != 0 )
		{
			windowMediaPlayer.setSubtitleDelay(m_subtitleDelay);
		}
		
		// Decoder type 1 enables and 2 disables hardware video decoding; the value is then reset
		// so a later prepare keeps the player's current choice.
		if( decoderType != 0 )
		{
			if (decoderType == 1)
			{
				mVideoView.setHardwareVideoDecodingEnabled(true);
				isNativePlayer =false;
			}
			else if ( decoderType ==2 )
			{
				mVideoView.setHardwareVideoDecodingEnabled(false);
				isNativePlayer =true;
			}
			decoderType=0;
		}
			
		if( playerInfo != null && mtxtTitle != null)
		{
			mtxtTitle.setText(playerInfo.getContentName());
		}

		// Looping applies to the player itself for a single item but to the playlist repeat flag
		// when a playlist exists; either way it is applied once.
		if( isLoop )
		{
			if( playerInfo == null)
			{
				windowMediaPlayer.setLooping(isLoop);
			} 
			else 
			{
				Logger.i( "Popup PlayList Repeate= true");
				playerInfo.setRepeateList(true);
			}
			isLoop = false;
		}
		mSeekBar.setSecondaryProgress(0);
		
		Logger.i( "Popup PlayList ab_start_pos="+ab_start_pos);
		Logger.i( "Popup PlayList ab_end_pos=" +ab_end_pos);
		
		// A-B repeat mode 1 is set with both points, and the end point is shown as the seek bar's
		// secondary progress, e.g. end 60000 of 120000 ms gives 500; the request fields are then
		// cleared.
		if( popup_is_ab )
		{
			Logger.i( "Popup PlayList REPEAT_MODE_OPEN");
			windowMediaPlayer.setABRepeatMode(1);
			windowMediaPlayer.setABRepeatStartPosition(ab_start_pos);
			windowMediaPlayer.setABRepeatEndPostion(ab_end_pos);
			Logger.i( "Popup PlayList ab_end_pos=" + (int) ((ab_end_pos/windowMediaPlayer.getDuration()) * mSeekBar.getMax()));
			mSeekBar.setSecondaryProgress((int) ((ab_end_pos/windowMediaPlayer.getDuration()) * mSeekBar.getMax()));
								
			ab_end_pos = 0;
			ab_start_pos = 0;
			popup_is_ab = false ;
		}
	}

	@Override
	public boolean onError(AquaNVideoView arg0, int arg1, int arg2) {
		Log.e(TAG, "onError " + arg1);
		Logger.i( "onError Return APP");
		returnApp(1000);
		return true;
	}

	@Override
	public void onCompletion(AquaNVideoView windowMediaPlayer) {
		stopTimer();
		AppCheckstopTimer();
		mIsComplete = true;

		if (mVideoView != null) {
			int[] lmsData = new int[5];
			lmsData[0] = (int) mVideoView.getCurrentPosition();
			lmsData[1] = getPTTime();
			lmsData[2] = getTMTime();
			lmsData[3] = getRTTime();
			lmsData[4] = (int) mVideoView.getDuration();

			Logger.player("onCompletion LMS Cur[" + lmsData[0] + "  PT[" + lmsData[1] + "]  TM["
						+ lmsData[2] + "]");
			Logger.player("onCompletion LMS getRTTime[" + lmsData[3] + "  duration["
					+ lmsData[4] + "]");
				
			isOnCompletionCall=false;
			onCompletionHandler(0, lmsData);
			
			try {
				if (playerInfo != null) {
					{
						boolean flag = nextContentRight();
						
						if (flag)
						{
							playerSetting();
							
							while(filePlayCount())
							{
								if (playerInfo != null)
								{
									flag = nextContentRight();
									
									Log.e(TAG, "nextContentRight true next:" +flag );
									if (flag){
										playerSetting();
									}else {
										returnApp(5000);
										return;
									}
								} else return;
								
							}
							
							// The next item's native URL goes straight to setVideoPath, without
							// the URL encoding applied in onReceiveData.
							String path = playerInfo.getCurentPlayerInfo().getNativeURL();
							mVideoView.setVideoPath(path,isVideoRender);
							
						} else {
							NotificationManager.getInstance().sendMessage(this, 3000, null);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				NotificationManager.getInstance().sendMessage(this, 3000, null);
			}
			
		}
	}

	@Override
	public void onSubtitleDownloadComplete(AquaNVideoView arg0) {
		if (mSelectTrackInfos != null && mSelectTrackInfos.length() > 0) {
			for (String info : mSelectTrackInfos.split(",")) {
				int selectTrackIndex = Integer.valueOf(info);
				mVideoView.getNMediaPlayer().selectTrack(selectTrackIndex);

				Log.e(TAG, "selectTrackIndex : " + selectTrackIndex);
			}
		} else {
			Log.e(TAG, "onSubtitleDownloadComplete Disable SubTitle");
			ArrayList<AquaNTrackInfo>track_infos = mVideoView.getTrackInfos();
			Logger.i( "selectTrackIndex : " + track_infos.size());
			for (int i = 0; i < track_infos.size(); i++) {
				AquaNTrackInfo info = track_infos.get(i);
				boolean flag =info.isEnabled();
				Logger.i( "selectTrackIndex : " + i +  " enable: "+ flag );
				
				// track type 3: subtitle
				if (info.getTrackType() == 3 ) {
					if( flag )
					{
						Logger.i( "selectTrackIndex : " + info.getName() + " " + i);
						mVideoView.getNMediaPlayer().deselectTrack(i);
					}
				}
			}
		}
		
		Log.e(TAG, "onSubtitleDownloadComplete called");
	}
	
	private void launchApp(String packageName) {
		// Finds the first recent task whose base component belongs to packageName and moves it to
		// the front together with the home stack. A task whose id is -1 is not running and is left
		// alone.
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		ActivityManager.RecentTaskInfo pkgInfo = null;

        List < ActivityManager.RecentTaskInfo > recentTasks = mActivityManager.getRecentTasks( Integer.MAX_VALUE, 2);

        for ( int i = 0; i < recentTasks.size(); i++) 
        {
        	Log.i( TAG, "List recentTasks ==1111=" + recentTasks.get(i).toString());
        	Log.i( TAG, "List recentTasks ==22=" + recentTasks.get(i).baseIntent.toString() );
        	Log.i( TAG, "List recentTasks ==33=" + recentTasks.get(i).baseIntent.toURI().toString() );
        	Log.i( TAG, "List recentTasks ==444=" + recentTasks.get(i).baseIntent.getComponent().getPackageName() );
          
            if ( recentTasks.get(i).baseIntent.getComponent().getPackageName().equals( packageName ) )
                {

                pkgInfo = recentTasks.get( i);
                Log.i( TAG, "List match ==444="+ recentTasks.get( i).baseIntent.getComponent().getPackageName()+"   package:" + packageName ); 
                break;
                }
        }
			if(pkgInfo != null)
	            Log.i( TAG, "List match ==ID="+ pkgInfo.id+"   persistentId:" + pkgInfo.persistentId ); 
		
        if(pkgInfo != null && pkgInfo.id > -1) {
            mActivityManager.moveTaskToFront( pkgInfo.persistentId, ActivityManager.MOVE_TASK_WITH_HOME );
        }
	}
	
	private ActivityManager.RecentTaskInfo getRecentTaskInfo(String packageName) {
		// Returns the first of up to 10 recent tasks whose base component belongs to packageName,
		// or null when none matches or a task has no component.
		ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		try {
			List<ActivityManager.RecentTaskInfo> tasks = mActivityManager.getRecentTasks(10, 0);
			for (ActivityManager.RecentTaskInfo rtInfo : tasks) {
				Log.i(TAG, "returnApp==2222222=" + rtInfo.baseIntent.getComponent().getPackageName());
				if (rtInfo.baseIntent.getComponent().getPackageName().equals(packageName)) {
					return rtInfo;
				}
			}
		} catch (NullPointerException e) {
	
		}
		return null;
	}
	
	/**
	 * Fires on the Timer thread and posts to mHandler, so the seek bar and time text are only
	 * touched on the Handler's thread; nothing changes while paused. E.g. 45000 of 180000 ms sets
	 * progress 250.
	 */
	public class TimerTaskExt extends TimerTask {
		int intvalue=0;
		
		public TimerTaskExt(int _i) 
		{
			intvalue = _i;
		}

		@Override
		public void run() {

			mHandler.post(new Runnable() {

				@Override
				public void run() {
					Logger.i("startTimer Run===" + intvalue);
					if (mVideoView.isPlaying()) {
						double cur = mVideoView.getCurrentPosition();
						mSeekBar.setProgress((int) ((cur / mVideoView
								.getDuration()) * mSeekBar.getMax()));
						mTextTotalTime.setText(AquaNUtil.timeToString(cur)
								+ "/"
								+ AquaNUtil.timeToString(mVideoView
										.getDuration()));
					}
				}
			});
		}
	}

	/**
	 * Single tap toggles the controls overlay and its background, and double tap returns to the
	 * app; taps before InitPopupComplete only log. Both return false so the event is not consumed.
	 */
	public class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			if( InitPopupComplete ){
				if (mExpandLayout.getVisibility() == View.VISIBLE) {
					mExpandLayout.setVisibility(View.GONE);
					mLayout.setBackgroundColor(0);
				} else {
					mExpandLayout.setVisibility(View.VISIBLE);
					mLayout.setBackgroundColor(getResources().getColor(com.calvaria.sisa.com.ybm_b2b.R.color.cdn_popup_background_color));
				}
			} else {
				Logger.i( "onSingleTapConfirmed InitPopupComplete false!!!!!!!!!!!!!!!");
			}
			return false;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			onPopUpBtnClick();
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.btn_play) {
			if (mVideoView != null) {
				if (mVideoView.isPlaying())
				{
					mVideoView.pause();
					ClearStreamingLMSTimer();
					StopMegaLMS();
					
				} else {
					Logger.player("btn_play Player Start");
					mVideoView.start();
					StartLMSManager();
				}
			}
		} else if (viewId == R.id.btn_close) {
			if (mVideoView != null) {
				int[] lmsData = new int[5];
				lmsData[0] = (int) mVideoView.getCurrentPosition();
				lmsData[1] = getPTTime();
				lmsData[2] = getTMTime();
				lmsData[3] = getRTTime();
				lmsData[4] = (int) mVideoView.getDuration();
				Logger.player("btn_close LMS Cur[" + lmsData[0] + "  PT[" + lmsData[1] + "]  TM["
						+ lmsData[2] + "]");
				Logger.player("btn_close LMS getRTTime[" + lmsData[3] + "  duration["
						+ lmsData[4] + "]");

				onCompletionHandler(2, lmsData);

				mVideoView.stopPlayback();
				NotificationManager.getInstance().sendMessage(this, 3000, null);
			}
			stopSelf();
		}
	}

	void ClosePopupByNoti()
	{
		if (mVideoView != null) {
			int[] lmsData = new int[5];
			lmsData[0] = (int) mVideoView.getCurrentPosition();
			lmsData[1] = getPTTime();
			lmsData[2] = getTMTime();
			lmsData[3] = getRTTime();
			lmsData[4] = (int) mVideoView.getDuration();
			Logger.player("btn_close LMS Cur[" + lmsData[0] + "  PT[" + lmsData[1] + "]  TM["
					+ lmsData[2] + "]");
			Logger.player("btn_close LMS getRTTime[" + lmsData[3] + "  duration["
					+ lmsData[4] + "]");

			onCompletionHandler(2, lmsData);

			mVideoView.stopPlayback();
			NotificationManager.getInstance().sendMessage(this, 3000, null);
		}
		stopSelf();
	}
	
	void onPopUpBtnClick()
	{
		if( InitPopupComplete )
		{
				int[] lmsData = new int[5];
				lmsData[0] = (int) mVideoView.getCurrentPosition();
				lmsData[1] = getPTTime();
				lmsData[2] = getTMTime();
				lmsData[3] = getRTTime();

				if(mVideoView.isPlaying())
				{
					mIsPaused = false;
				}else{
					mIsPaused = true;
				}
				
				lmsData[4] = (int) mVideoView.getDuration();
				Logger.player("onDoule LMS Cur[" + lmsData[0] + "  PT[" + lmsData[1] + "]  TM["
						+ lmsData[2] + "]");
				Logger.player("OnDouble LMS getRTTime[" + lmsData[3] + "  duration["
						+ lmsData[4] + "]");

				onCompletionHandler(2, lmsData);

				Logger.i( "onDoubleTap Return APP");
				Window windowObj = this.getWindow(0);
				if(windowObj != null) {
					windowObj.setOnTouchListener(null);
					setServiceState(true);
				} 
				
				if( MainFrame != null ){
					MainFrame.setOnTouchListener(null);
				}
				
				returnApp(1000);
		} else {
			Logger.i( "onDoubleTap InitPopupComplete false!!!!!!!!!!!!!!!");
		}
	}
	
	private TextView mtxtTitle;
	
	//////////////////////////////////////////////////////////////////////////////////////////////
	//		MANDATORY OVERRIDE METHOD
	//////////////////////////////////////////////////////////////////////////////////////////////
	@Override
	public String getAppName() {
		return "AquaNManager";
	}
	@Override
	public int getAppIcon() {
		return com.calvaria.sisa.com.ybm_b2b.R.drawable.icon_72;
	}
	@Override
	public void createAndAttachView(final int id, final FrameLayout frame) {
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction("com.ixlefen.popup.close");
		actionFilter.addAction("com.ixlefen.popup.return");
		actionFilter.addAction("com.ixlefen.popup.ff");
		actionFilter.addAction("com.ixlefen.popup.play");
		actionFilter.addAction("com.ixlefen.popup.rew");
		ContextCompat.registerReceiver(this, mAction, actionFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

		try {
			// On Tegra devices the SDK is given a path to a native library copied from assets into
			// the first external files directory; other devices use the plain init call.
			if (CDNDownloadSDK.isTegra()) {
				String proc_path = "";
				AssetManager am = this.getAssets();
				
				try {
					InputStream open = am.open("libffmpeg.so");

					File[] extDirs = ContextCompat.getExternalFilesDirs(this, null);

					if( extDirs.length > 0 && extDirs[0] != null){
					    String proc_path_temp = extDirs[0].getAbsolutePath();
						Logger.i("getExternalFilesDirs ==>" + proc_path_temp);
						
						proc_path = proc_path_temp + "/libffmpeg.so";
						File file = new File(proc_path);
						
						Logger.i("getExternalFilesDirs ffmpegPath==>" + proc_path);
	
						// Copies the asset in 1024-byte chunks until read returns 0 or -1; an
						// IOException is logged and initialisation still goes on.
						FileOutputStream fout = new FileOutputStream(file);
						int len;
						byte []buffer = new byte[1024];
						len = open.read(buffer);
						while (len > 0) {
							fout.write(buffer, 0, len);
							len = open.read(buffer, 0, 1024);
						}
	
						fout.close();
						open.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				nPlayerSDK.initVFPv3D16Path(this, "YOUR_NPLAYER_LICENSE_KEY",
						"nPlayerSDK.lic", proc_path);
			} else {
				nPlayerSDK.init(this, "YOUR_NPLAYER_LICENSE_KEY",
						"nPlayerSDK.lic");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		MainFrame = frame;
		
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			inflater.inflate(R.layout.popup_video_window, frame, true);
			mVideoView = (PopupVideoView) frame.findViewById(R.id.video_view);
			
			mExpandLayout = frame.findViewById(com.calvaria.sisa.com.ybm_b2b.R.id.popup_expand_layout);
			mLayout = frame.findViewById(R.id.popup_window_layout);
			mTextTotalTime = (TextView) frame.findViewById(com.calvaria.sisa.com.ybm_b2b.R.id.popup_text_total_time);
			mSeekBar = (SeekBar) frame.findViewById(com.calvaria.sisa.com.ybm_b2b.R.id.popup_seek_bar);
			mBtnPlay = (ImageButton) frame.findViewById(R.id.btn_play);
			mBtnPlay.setOnClickListener(this);
			mBtnClose = (ImageButton) frame.findViewById(R.id.btn_close);
			mBtnClose.setOnClickListener(this);
			
			mHadsetReceiver = new HadsetIntentReceiver();
			IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
			registerReceiver(mHadsetReceiver, filter);
			
			NotificationManager.getInstance().addListener(this);
			
			mGestureDetector = new GestureDetector(this, new GestureListener());
			((Window)frame.getParent()).setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Logger.i( "onTouch");
					if( InitPopupComplete ){
						mGestureDetector.onTouchEvent(event);
					} else {
						Logger.i( "onTouch InitPopupComplete false!!!!!!!!!!!!!!!");
					}
					
					return false;
				}
			});
			
			mSeekBar.setMax(1000);
			mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				private boolean mIsPlaying = false;
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					mIsPlaying = mVideoView.isPlaying();
					if (mIsPlaying) {
						mVideoView.pause();
					}

					if (isSeekLMS) {
						player_seek_start = mVideoView.getCurrentPosition();
						Logger.i( "onStartTrackingTouch setEndSeekBlock called");
						seekinfo.setEndSeekBlock(player_seek_start);
					}
				}
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
					if (seekBar.getMax() == seekBar.getProgress()) {
						mVideoView.seekTo(mVideoView.getDuration()* seekBar.getProgress() / mSeekBar.getMax() - 500, 0.0, 0.0);
					} else {
						mVideoView.seekTo((int) (mVideoView.getDuration() * seekBar.getProgress() / mSeekBar.getMax()), 0.0, 0.0);
					}
					
					if (mIsPlaying) {
						Logger.player("onStopTrackingTouch Player Start");
						mVideoView.start();
					}
					mIsPlaying = false;

					if (isSeekLMS) {
						player_seek_end = mVideoView.getCurrentPosition();
						seekinfo.setSeekBlock(player_seek_start, player_seek_end);
						player_current_position = player_seek_end;
					}
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					if (fromUser) {
						mTextTotalTime.setText(AquaNUtil.timeToString(mVideoView.getDuration() * progress / mSeekBar.getMax()) + "/" + AquaNUtil.timeToString(mVideoView.getDuration()));
					}
					
					if ( mVideoView!= null &&  !fromUser && mVideoView.getCurrentPosition() > 0 && isSeekLMS) {
						player_current_position = mVideoView.getCurrentPosition();
						seekinfo.setCurrentPos(player_current_position);
					}
				}
			});
		
		loadManager();
	}
	
	@Override
	public boolean onClose(int id, Window window) {
		Logger.i( "onClose Fire");
		
		if(!isOnCompletionCall)
		{
			Logger.i( "onClose Popup onCompletionHandler Called");
			isOnCompletionCall = true;
			int[] lmsData = new int[5];
			lmsData[0] = (int) mVideoView.getCurrentPosition();
			lmsData[1] = getPTTime();
			lmsData[2] = getTMTime();
			lmsData[3] = getRTTime();
			lmsData[4] = (int) mVideoView.getDuration();
			Logger.player("onClose LMS Cur[" + lmsData[0] + "  PT[" + lmsData[1] + "]  TM["
					+ lmsData[2] + "]");
			Logger.player("Onclose LMS getRTTime[" + lmsData[3] + "  duration["
					+ lmsData[4] + "]");
	
			onCompletionHandler(2, lmsData);
		}

		mVideoView.stopPlayback();
		
		if (mHadsetReceiver != null) {
			unregisterReceiver(mHadsetReceiver);
			mHadsetReceiver = null;
		}
		
		if (mAction != null){
			unregisterReceiver(mAction);
		}
		NotificationManager.getInstance().removeListener(this);
		return false;
	}
	@Override
	public void onHideUI()
	{
		
	}
	@Override
	public void onShowUI()
	{
		
	}
	
	
	
	@Override
	public void onNotify(Object sender, int msgId, NotificationManager.Message msg) {
		if(sender != this){
			switch(msgId){
			case 2000:
				Logger.i( "onNotify 2000  onCompletionHandler USER_EXIT");
				
				int[] lmsData = new int[5];
				lmsData[0] = (int) mVideoView.getCurrentPosition();
				lmsData[1] = getPTTime();
				lmsData[2] = getTMTime();
				lmsData[3] = getRTTime();
				
				if(mVideoView.isPlaying())
				{
					mIsPaused = false;
				}else{
					mIsPaused = true;
				}
				
				lmsData[4] = (int) mVideoView.getDuration();
				Logger.player("onNotify LMS Cur[" + lmsData[0] + "  PT[" + lmsData[1] + "]  TM["
						+ lmsData[2] + "]");
				Logger.player("onNotify LMS getRTTime[" + lmsData[3] + "  duration["
					+ lmsData[4] + "]");

				onCompletionHandler(2, lmsData);

				Logger.i( "onNotify Return APP");
				returnApp(1000);
				break;
			}
		}
	}

	@Override
	public int getFlags(int id) {
		return super.getFlags(id) |
				StandOutFlags.FLAG_BODY_MOVE_ENABLE |
				StandOutFlags.FLAG_WINDOW_FOCUSABLE_DISABLE |
				StandOutFlags.FLAG_WINDOW_PINCH_RESIZE_ENABLE;
	}
	
	@Override
	public void onResize(int id, Window window, View view, MotionEvent event) {
		Log.i(TAG, String.format("[%d] onResize %d %d / %d %d", id, window.getWidth(), window.getHeight(), view.getWidth(), view.getHeight()));
		
		if (mExpandLayout.getVisibility() == View.VISIBLE) {
			mExpandLayout.setVisibility(View.GONE);
		}

		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_UP:
			Log.i(TAG, "onResize MotionEvent.ACTION_POINTER_UP");
			mHandler.post(new Runnable() {

				@Override
				public void run() {
				}
			});
			
			break;
		}
	}
	
	@Override
	public StandOutLayoutParams getParams(int id, Window window) {
		Log.e(TAG, "getParams");
		
		Resources r = getResources();
		int pxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, r.getDisplayMetrics());
		int pxHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 400, r.getDisplayMetrics());
		Log.i("PopupVideoWindow", "getParams applyDimension 500 DIP to pxWidth=" + pxWidth + "    400 DIP pxHeight="+ pxHeight);
		
		int yMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, r.getDisplayMetrics());
		
		StandOutLayoutParams params = new StandOutLayoutParams(id, pxWidth, pxHeight,0, yMargin);
		
		int minWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 500, r.getDisplayMetrics());
		params.minWidth = minWidth;
		params.maxWidth = getResources().getDisplayMetrics().widthPixels; 
		
		Log.i("PopupVideoWindow","getParams 500 DIP TO minWidth=" + params.minWidth + "    Pixels maxWidth" + params.maxWidth);
		
		return params;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_NOT_STICKY keeps the system from recreating the service after it is killed.
		super.onStartCommand(intent, flags, startId);
		return START_NOT_STICKY;
	}

	/**
	 * Stores the playback state under the EXTRA_KEY names: position is the duration after
	 * completion, the current position once prepared, otherwise the start position. Decoder type
	 * is saved as 1 or 2. It then stops timers and playback, brings the caller's task forward, and
	 * sends a message with what 7000 and a long position under resultCode.
	 */
	private void returnApp(int resultCode) {
		InitPopupComplete =false;
		Log.i("PopupVideoWindow","InitPopupComplete false set!!!!!!!!!");
		Log.i("PopupVideoWindow","returnApp start");

		AquaNUtil.setStringForKey(this, EXTRA_KEY_URL, mVideoPath);
		if (!mIsComplete) {
			if(mIsPrepared) {
				AquaNUtil.setIntegerForKey(this, EXTRA_KEY_POSITION, (int)mVideoView.getCurrentPosition());
			} else {
				AquaNUtil.setIntegerForKey(this, EXTRA_KEY_POSITION, (int)mStartPosition);
			}
		} else {
			AquaNUtil.setIntegerForKey(this, EXTRA_KEY_POSITION, (int)mVideoView.getDuration());
		}
		
		AquaNUtil.setIntegerForKey(this, EXTRA_KEY_DURATION, (int)mVideoView.getDuration());
		AquaNUtil.setStringForKey(this, EXTRA_KEY_FILENAME, mFileName);
		
		AquaNUtil.setStringForKey(this, EXTRA_KEY_SELECT_TRACK_INFOS, mSelectTrackInfos);
		
		AquaNUtil.setBoolForKey(this, EXTRA_KEY_IS_PAUSED, mIsPaused);
		
		AquaNUtil.setDoubleForKey(this, EXTRA_KEY_AUDIO_DELAY, mVideoView.getAudioDelayTime());
		AquaNUtil.setDoubleForKey(this, EXTRA_KEY_AUDIO_BOOST, mVideoView.getAudioBoost());
		AquaNUtil.setDoubleForKey(this, EXTRA_KEY_SUBTITLE_DELAY, mVideoView.getSubtitleDelay());
		
		if( mVideoView.isHardwareVideoDecodingEnabled() )
			AquaNUtil.setIntegerForKey(this, EXTRA_KEY_DECODER_TYPE, 1);
		else
			AquaNUtil.setIntegerForKey(this, EXTRA_KEY_DECODER_TYPE, 2);
		
		AquaNUtil.setDoubleForKey(this, EXTRA_KEY_SPEED, mVideoView.getPlaybackRate());

		if(mSubtitleURLs != null) {
			AquaNUtil.setIntegerForKey(this, EXTRA_KEY_SUBTITLE_URL_COUNT, mSubtitleURLs.size());
			for (int i = 0, size = mSubtitleURLs.size(); i < size; i++) {
				AquaNUtil.setStringForKey(this, String.format("subtitleURL_%d", i), mSubtitleURLs.get(i));
			}
		} else {
			AquaNUtil.setIntegerForKey(this, EXTRA_KEY_SUBTITLE_URL_COUNT, 0);
		}

		if( playerInfo != null )
		{
			AquaNUtil.setIntegerForKey(this, EXTRA_KEY_PLAYLIST_CURRENT_POS, playerInfo.getPlayPos());
		}
		
		if( mVideoView.isABRepeatMode() )
		{	
			Log.i("PopupVideoWindow","isABRepeatMode==="+ mVideoView.isABRepeatMode());
			AquaNUtil.setBoolForKey(this, EXTRA_KEY_AB_OPEN, mVideoView.isABRepeatMode());
			AquaNUtil.setDoubleForKey(this, EXTRA_KEY_AB_START, mVideoView.getABRepeatStartPosition());
			AquaNUtil.setDoubleForKey(this, EXTRA_KEY_AB_END, mVideoView.getABRepeatEndPosition());
		} else {
			AquaNUtil.setBoolForKey(this, EXTRA_KEY_AB_OPEN, false);
			AquaNUtil.setDoubleForKey(this, EXTRA_KEY_AB_START, 0);
			AquaNUtil.setDoubleForKey(this, EXTRA_KEY_AB_END, 0);
		}
		
		stopTimer();
		AppCheckstopTimer();
		
		mVideoView.stopPlayback();

		if (mReturnPackageName != null && mReturnPackageName.length() > 0){
			Log.i("PopupVideoWindow","returnApp==="+ mReturnPackageName);
			launchApp(mReturnPackageName);
		}
		
		long pos = AquaWebPlayer.safeLongToInt((int) mVideoView.getCurrentPosition());
		NotificationManager.Message msg = NotificationManager.getInstance().new Message();
		msg.what = 7000;
		msg.obj = pos;
		NotificationManager.getInstance().sendMessage(this, resultCode, msg);
		Log.i("PopupVideoWindow","returnApp end");
	}

	private void startTimer() {
		// Cancels any earlier timer first, so only one refresh task runs; the new task runs at
		// once and then every 300 ms.
		stopTimer();
		mymy = new TimerTaskExt(qqq++);
		mTimer = new Timer();
		mTimer.schedule(mymy, 0, 300);
	}

	private void stopTimer() {
		if (mymy != null) {
			mymy.cancel();
			mymy = null;
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer.purge();
			mTimer = null;
		}
		
		// In audio-only mode the notification is rebuilt so its play button matches the stopped
		// timer state.
		if(!isVideoRender){
			updateNotification();
		}
	}
	private Timer mTimer;

	@Override
	public RemoteViews getRemoteNotificationView() {
		if (isVideoRender)
			return null;
		
		if (mVideoView == null || !mIsPrepared)
    		return null;
    	
		PendingIntent nfc_rew, nfc_play, nfc_ff, nfc_close, nfc_return;

		RemoteViews views = new RemoteViews(getPackageName(), com.calvaria.sisa.com.ybm_b2b.R.layout.layoput_popup_notification);

		views.setTextViewText(com.calvaria.sisa.com.ybm_b2b.R.id.noti_title, contentTtitle);
		
		// A preview path must be longer than 5 characters. From Android N the file is shared
		// through the FileProvider with read and write granted to the system UI package; older
		// versions use a file URI.
		if( filePreviewimage != null  && filePreviewimage.length() > 5)
		{
			Logger.i("prevImagePath=" + filePreviewimage);
			File mFile = new File(filePreviewimage);
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
				Uri mUri = FileProvider.getUriForFile(
						getApplicationContext(),
						"com.calvaria.sisa.com.ybm_b2b.fileprovider",
						mFile);
				getApplicationContext().grantUriPermission("com.android.systemui", mUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				views.setImageViewUri(com.calvaria.sisa.com.ybm_b2b.R.id.noti_img,  mUri);
			} else {
				views.setImageViewUri(com.calvaria.sisa.com.ybm_b2b.R.id.noti_img, Uri.fromFile(mFile));
			}

		} else {
			views.setImageViewResource(com.calvaria.sisa.com.ybm_b2b.R.id.noti_img, com.calvaria.sisa.com.ybm_b2b.R.drawable.icon_72);
		}
		
		if(mVideoView.isPlaying()){
			views.setImageViewResource(com.calvaria.sisa.com.ybm_b2b.R.id.noti_playstop, android.R.drawable.ic_media_pause);
		} else {
			views.setImageViewResource(com.calvaria.sisa.com.ybm_b2b.R.id.noti_playstop, android.R.drawable.ic_media_play);
		}

		nfc_play = PendingIntent.getBroadcast(this, 0 , new Intent("com.ixlefen.popup.play").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(com.calvaria.sisa.com.ybm_b2b.R.id.noti_playstop, nfc_play);
        
        nfc_ff = PendingIntent.getBroadcast(this, 0 , new Intent("com.ixlefen.popup.ff").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(com.calvaria.sisa.com.ybm_b2b.R.id.noti_ff, nfc_ff);
        
        nfc_rew = PendingIntent.getBroadcast(this, 0 , new Intent("com.ixlefen.popup.rew").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(com.calvaria.sisa.com.ybm_b2b.R.id.noti_rew, nfc_rew);
       
        nfc_close = PendingIntent.getBroadcast(this, 0 , new Intent("com.ixlefen.popup.close").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(com.calvaria.sisa.com.ybm_b2b.R.id.noti_close, nfc_close);

        nfc_return = PendingIntent.getBroadcast(this, 0 , new Intent("com.ixlefen.popup.return").setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(com.calvaria.sisa.com.ybm_b2b.R.id.noti_title, nfc_return);
        views.setOnClickPendingIntent(com.calvaria.sisa.com.ybm_b2b.R.id.noti_img, nfc_return);

        return views;
	}

	@Override
	public String getPersistentNotificationMessage(int id) {
    	return "";
	}
	
	////////////////////////////////////////////////
	private class HadsetIntentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
				int state = intent.getIntExtra("state", -1);
				switch (state) {
				case 0:
					Log.d(TAG, "Headset is unplugged");
					if (mVideoView != null && mVideoView.isPlaying())
						mVideoView.pause();
					break;
				case 1:
					Log.d(TAG, "Headset is plugged");
					break;
				default:
					Log.d(TAG, "I have no idea what the headset state is");
				}
			}
		}
	}

	/**
	 * Runs TimerProcForObserver on the mega LMS Timer thread once per OBSERVER_TIMER_INTERVAL.
	 */
	private class OnMeagLms extends java.util.TimerTask {
		@Override
		public void run() 
		{
			TimerProcForObserver();
		}
	}
	
	/**
	 * Runs doLMSSaveInfo each second on its Timer thread; exceptions are logged so the schedule
	 * keeps going.
	 */
	private class OnLms extends java.util.TimerTask {
		@Override
		public void run() {
			try {
				doLMSSaveInfo();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Ringing pauses a playing video, going off-hook starts playback if stopped, and idle does
	 * nothing.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				Log.d("DEBUG", "IDLE");
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				Log.d("DEBUG", "OFFHOOK");
				if (mVideoView != null && !mVideoView.isPlaying())
				{
					mVideoView.start();
				}
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				Log.d("DEBUG", "RINGING");
				if (mVideoView != null && mVideoView.isPlaying())
					mVideoView.pause();
				break;
			}
		}
	}
	
	/**
	 * Casts the application context to AquaGlobal, so the app's Application class must be that
	 * type; system_manager, content_manager and lms_manager are null until this runs.
	 */
	private void loadManager() {
		AquaGlobal global = ((AquaGlobal) getApplicationContext());

		system_manager = global.getSystemMgr();
		content_manager = global.getContentMgr();
		lms_manager = global.getLmsMgr();
	}
	
	private void StartLMSManager() {
	
		Logger.i( "POPUP StartLMSManager");
		
		if(isFile)
		{
			if( isDownloadLmsOption )
			{
				Logger.i( "StartLMSManager add Lms data");
				if (lms_manager != null)
				{
					try {
						Logger.i( "StartLMSManager add Lms cid:" + cid);
						Logger.i( "StartLMSManager add Lms customerid:" + customerid);
						Logger.i( "StartLMSManager add Lms userid:" + userid);
						lms_manager.addLmsData(customerid, userid, cid, 0, 0, 0, system_manager.getGMTStartTime());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				startDownloadLmsTimer();
			}
			
			if( isSeekLMS )
			{
				if (lms_manager != null)
				{
					try {
						Logger.i( "StartLMSManager add SeekLms cid:" + cid);
						Logger.i( "StartLMSManager add SeekLms customerid:" + customerid);
						Logger.i( "StartLMSManager add SeekLms userid:" + userid);
						lms_manager.addSeekLmsData(customerid, userid, cid, "");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				startSeekDownloadLmsTimer();
			}
			
			if( fileTimer == null )
			{
				Logger.i( "StartLMSManager dl playing count run");
				startcontinueplayTimer();
			}
		} else {
			Logger.d( "StartLMSManager Streaming LMS");
			StartSProgressLMS();
			if( lmsTimer == null )
			{
				Logger.i( "StartLMSManager dl Lms run");
				startStreamingLmsTimer();
			}
		}
		
		StartMegaLMS();
	}
	
	private void clearPlayingTimer()
	{
		if( fileTask != null )
		{
			fileTask.cancel();
			fileTask = null;
		}
		
		if( fileTimer != null )
		{
			fileTimer.cancel();
			fileTimer.purge();
			fileTimer = null;
		}
		
	}
	
	private void startcontinueplayTimer() {
		// Any earlier resume-position task is cancelled first; the new one first runs after 1 s
		// and then every 3 s at a fixed rate.
		clearPlayingTimer();
		
		fileTask = new TimerTask() {
			@Override
			public void run() {
				Logger.i("startcontinueplayTimer Run");
				if(isFile)
				{
					file_continu_play_save(false);
				}
			}
		};

		fileTimer = new Timer();
		fileTimer.scheduleAtFixedRate(fileTask, 1000, 3000);
	}
	
	private void file_continu_play_save(boolean initplay) {
		// Saves the resume position keyed by filePath. Within 3 seconds of the end it saves 0
		// instead. E.g. duration 600000 ms is 600 s; position 598500 gives 598, and 600 < 601
		// saves 0, while position 300000 saves 300000. Positions of 1000 ms or less are not saved;
		// initplay true always saves 0.
		Logger.i("file_continu_play_save Run");

		String strCid = filePath;
		
		if (initplay)
		{
			content_manager.setContentPlayTime(strCid, 0L);
			Logger.player("file => " + strCid + "  ===play time zero set");
		}
		else
		{
			int duration = (int) (mVideoView.getDuration() / 1000);
			int current_position = (int) mVideoView.getCurrentPosition();

			if (current_position > 1000)
			{
				int emd_chk = current_position / 1000;
				// within 3 seconds of the end: restart from the beginning next time
				if (duration < emd_chk+3)
				{
					content_manager.setContentPlayTime(strCid, 0L);
					Logger.player("file => " + strCid + "  ===play time zero set");
				}
				else
				{
					content_manager.setContentPlayTime(strCid, current_position);
					Logger.player("file => " + strCid + "  ===play time set[" + current_position + "]");
				}
			}
		}
	}

	/////////////////////////////////////// LMS ////////////////////////////
	public int getTMTime() {
		return nTMTime;
	}

	public int getRTTime() {
		
		return nRealTMTime;
	}

	public int getPTTime() {
		// Reading PT clears it, so two reads in a row return the value and then 0.
		int ret = nPTTime;
		nPTTime = 0;
		return ret;
	}
	
	
	///////////////////////////////////
	
	class OnProgress extends java.util.TimerTask {
		/**
		 * Checks timer so a run that fires after clearStreamProgressTimer has nulled it does
		 * nothing.
		 */
		@Override
		public void run() {
			if(timer != null)
			{
				doProgress();
			}
		}
	}
	
	
	public void StartSProgressLMS(){
		// lms_interval is used in milliseconds both as the first delay and as the period; 0 or
		// less starts no timer.
		if( lms_interval > 0 )
		{ 
			long msec = lms_interval;
			clearStreamProgressTimer();
			
			timer = new Timer();
			streaminglmstask = new OnProgress();
			timer.schedule(streaminglmstask, msec, msec);
		}
	}

	private void clearStreamProgressTimer() {
		
		if (streaminglmstask != null) {
			streaminglmstask.cancel();
			streaminglmstask = null;
		}
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	//////////////////////////////////////////////////////////
	private void startStreamingLmsTimer() {
		// The first counter tick comes after 1 s, then one each second.
		ClearStreamingLMSTimer();

		timerLMS = new Timer();
		OnLms lmsLog = new OnLms();
		timerLMS.schedule(lmsLog, 1000, 1000);
	}

	
	private boolean doLMSSaveInfo() {
		// Adds one tick to each counter only while playing and always returns true; exceptions are
		// logged and the tick is lost.
		try {
			if (mVideoView != null) {

				if (mVideoView.isPlaying()) {
					nTMTime += (int) (mCurSpeed * 1000);
					nPTTime += (int) (mCurSpeed * 1000);
					nRealTMTime +=  1000;

				}
			}

		} catch (Exception e) {
			Logger.e("detect_hdmi", e);
		}
		return true;
	}

	private void ClearStreamingLMSTimer() {
		if (timerLMS  != null) {
			timerLMS.cancel();
			timerLMS = null;
		}
	}
	/////////////////////////////////////////////////////////

	
	
	
	private void startDownloadLmsTimer() {
		// The task reads isLmsMsg on every run, and finishLmsTimer clears it, so a run already
		// queued when the timer is torn down sends nothing.
		clearDownloadLMSTimer();

		lmsTask = new TimerTask() {
			@Override
			public void run() {
				if( isLmsMsg ){
					int position = (int) mVideoView.getCurrentPosition();
					lmsDataSet(position);
				}
			}
		};
		lmsTimer = new Timer();
		lmsTimer.schedule(lmsTask, 1000, 1000);
		Logger.i("lmsTimer Create1");
		isLmsMsg = true;
	}
	
	private void SeeklmsDataSet()
	{
		if (lms_manager != null)
		{
			if( !lms_manager.isStream() ) {
				try {
					String seek = seekinfo.getSeek();
					lms_manager.updateSeekLmsData(seek);
					
				} catch (Exception e) {
					Logger.e("posUpdate Error", e);
				}
			}
		}
	}
	
	private void startSeekDownloadLmsTimer() {
		// Same pattern as the download LMS timer, gated by isSeekLmsMsg.
		clearSeekDownloadLMSTimer();

		seeklmsTask = new TimerTask() {
			@Override
			public void run() {
				Logger.i("SeekDownloadLmsTimer Run");
				if( isSeekLmsMsg ){
					SeeklmsDataSet();
				}
			}
		};
		seeklmsTimer = new Timer();
		seeklmsTimer.schedule(seeklmsTask, 1000, 1000);
		Logger.i("seeklmsTimer Create1");
		isSeekLmsMsg = true;
	}

	private void lmsDataSet(int position) {
		// Each call records one second of real time plus speed-weighted time, e.g. 1.5x sends TM
		// 1500 and RT 1000, and 1.0x sends 1000 for both; it also updates position and the start
		// timestamp. Skipped when the manager is in stream mode.
		if (lms_manager != null)
		{
			if( !lms_manager.isStream() )
			{
				try {
					int iTM = 0;

					lms_manager.updateLmsTSData(system_manager.getGMTStartTime());
					
					lms_manager.updateLmsPOSData(position);
					
					if (mCurSpeed != 1) {
						iTM = (int) (mCurSpeed * 1000);
		
						lms_manager.updateLmsTMData(iTM);
						lms_manager.updateLmsRTData(1000);
					} else {
						iTM = 1000;

						lms_manager.updateLmsTMData(iTM);
						lms_manager.updateLmsRTData(1000);
					}
				} catch (Exception e) {
					Logger.e("posUpdate Error", e);
				}
			}
		}
	}

	/////////////////////////////////////////////////////////
	private void clearDownloadLMSTimer() {
		if (lmsTask != null) {
			Logger.i( "LMS FINISH");
			lmsTask.cancel();
			lmsTask = null;
		}
		
		if (lmsTimer  != null) {
			Logger.i( "LMS lmsTimer FINISH");
			lmsTimer.cancel();
			lmsTimer.purge();
			lmsTimer = null;
		}
	}
	
	private void clearSeekDownloadLMSTimer() {
		if (seeklmsTask != null) {
			Logger.i( "SeekLMS FINISH");
			seeklmsTask.cancel();
			seeklmsTask = null;
		}
		
		if (seeklmsTimer  != null) {
			Logger.i( "SeekLMS lmsTimer FINISH");
			seeklmsTimer.cancel();
			seeklmsTimer.purge();
			seeklmsTimer = null;
		}
	}
	
	private void finishLmsTimer() {
		// Stops every LMS timer, ends the duplicate and block sessions, stops mega LMS and blocks
		// further download LMS updates.
		clearDownloadLMSTimer();
		
		ClearStreamingLMSTimer();
		
		clearStreamProgressTimer();
		
		clearPlayingTimer();
		
		clearDuplicateControl();
		
		clearSeekDownloadLMSTimer();
		
		StopMegaLMS();
		
		isLmsMsg = false;
	}
	
	public boolean doPlaybackEnd(int ntype, int[] iLMSData) {
		// The loop body runs once. Files get a last download LMS update and, for type 0, a reset
		// of the saved resume position. Streams send the final report, with the seek string when
		// seek LMS is on. It always returns true.
		while(true)
		{
			boolean isDLLMS = isDownloadLmsOption;
			Logger.d("doPlaybackEnd [ " + ntype + " ] ");
			
			int iCurTime = iLMSData[0];
			int iPT = iLMSData[1];
			int iTM = iLMSData[2];
			int iRTTM = iLMSData[3];
			int iDuration = iLMSData[4];

			Logger.d("doPlaybackEnd CurrentTime [ " + iCurTime + " ] ");
			Logger.d("doPlaybackEnd CurrentTime [ " + iPT + " ] ");
			Logger.d("doPlaybackEnd CurrentTime [ " + iTM + " ] ");
			Logger.d("doPlaybackEnd Duration [ " + iDuration + " ] ");
	
			if (isFile) {
				if (isDLLMS) lmsDataSet(iCurTime);

				// end of file: reset the saved play position
				if (ntype == 0) {
					file_continu_play_save(true);
				}
			} else {
				try {
					if (lms_manager != null) {
						if( isSeekLMS )
						{
							lms_manager.sendStreamLmsData(lms_url, lms_data, seekinfo.getSeek(), ntype, iCurTime, iPT, iTM, iRTTM, null,iDuration);
						} else {
							lms_manager.sendStreamLmsData(lms_url, lms_data, ntype, iCurTime, iPT, iTM, iRTTM, null,iDuration);
						}
					}
				} catch (Exception e) {
					Logger.e("doPlaybackEnd", e);
				}
				break;
			}
			break;
		}
		
		return true;
	}   
	
	public boolean doProgress() {
		// Streaming only, and only once the position is positive: the send is posted to
		// lmshandler, so it runs on that Handler's thread and reads PT, TM and real time at that
		// moment, PT being reset by the read.
		if (lmshandler == null) {
			return true;
		}
	
		if (!isFile && mVideoView.getCurrentPosition() > 0 ) {
			Runnable task = new Runnable() {
				@Override
				public void run() {
		
					if( isSeekLMS )
					{
						lms_manager.sendStreamLmsData(lms_url, lms_data,
								seekinfo.getSeek(),
								(long) mVideoView.getCurrentPosition(),
								getPTTime(), getTMTime(), getRTTime(), null,
								(long) mVideoView.getDuration());
					} else {
						lms_manager.sendStreamLmsData(lms_url, lms_data, (long) mVideoView.getCurrentPosition(), getPTTime(),
								getTMTime(), getRTTime(), null, (long) mVideoView.getDuration());
					}
					
					lmshandler.removeCallbacks(this);
				}
			};
			
			lmshandler.post(task);
		}
		return true;
	}
	
	public void StartMegaLMS(){
		
		if(contentManager== null)
			contentManager = ((AquaGlobal) getApplicationContext()).getContentMgr();
		
		if( isMegaLMS )
		{
			if( mVideoView.getDuration() == 0){
				Logger.d( "Player MegaLMS getDuration Zero Init Skip");
				return;
			}
			
			InitPlayingTimeForSpeed();
			InitPlayingBlock();
			
			StopMegaLMS();
			StartMegaLMSTimer();
		} 
		return;
	}
	
	public void StartMegaLMSTimer(){
		
		if( MegaLMSTimer != null )
			StopMegaLMS();
		
		MegaLMSTimer = new Timer();
		MegaLMStask = new OnMeagLms();
		MegaLMSTimer.schedule(MegaLMStask, 0, OBSERVER_TIMER_INTERVAL);
	}
	
	public void StopMegaLMS(){
		
		if (MegaLMStask != null)
        {
			MegaLMStask.cancel();
			MegaLMStask = null;
        }

        if (MegaLMSTimer != null)
        {
        	MegaLMSTimer.cancel();
        	MegaLMSTimer.purge();
        	MegaLMSTimer = null;
        }
	}
	
	public void SendMegaLMS(String url, String data, String LectuerInfo) {
		
		if (lmshandler == null) {
			return;
		}
		
		if( isFile )
		{
			String userid = this.userid;
			String cid = this.cid;
			String customerid = this.customerid;
			
			ArrayList<HashMap<String, Long>>arrayListPlayingBlockCode ;
		
			content_manager.setMegaLMSTable(userid, cid, customerid, LectuerInfo);
			content_manager.deletePlayingBlock(cid, customerid);
		
			arrayListPlayingBlockCode = getPlayingBlockTime();
			content_manager.InsertPlayingBlock(cid, customerid, arrayListPlayingBlockCode);
		} else {
			lms_manager.SendMegaLMS(url, data, LectuerInfo, null);
		}
	}
	
	private boolean IsPassedBlock(long a, long b)
	{
		boolean ret = true;

		if (  (a - b) <  (a /3) )
			ret = true;
		else
			ret = false;
		
		return ret;
	}
	
	private void TimerProcForObserver()
	{
		int i;
		try{

			if( mVideoView == null )
				return;
				
			if( mVideoView.isPlaying() && m_lDuration > 0 )
			{

				m_lCurrentPos = (long) mVideoView.getCurrentPosition();
												
				for (i=0; i < m_nCountOfBlock; i++)
				{		
					PlayingBlock objBlock = m_vectorPlayingBlock.get(i);	
					
					if (m_lCurrentPos >= objBlock.dwStartTime && m_lCurrentPos < objBlock.dwEndTime)
					{						
						objBlock.dwAccumulatedPlayingTime += OBSERVER_TIMER_INTERVAL;
						
						Logger.i("===== TimerProcForObserver matching ===dwAccumulatedPlayingTime=>" + objBlock.dwAccumulatedPlayingTime);
							
						long dwCurrentTime = System.currentTimeMillis(); 
						long dwDelta = dwCurrentTime - m_dwStartTime;
						
						if (dwDelta < 0)
							objBlock.dwPassedTime = 0;
						else
							objBlock.dwPassedTime = dwDelta;
							
						objBlock.setBlockTime(m_lCurrentPos);
					}
				}
				
				long play_time = (long)(mCurSpeed * 1000);
				for( i= 0; i<m_vectorPlayingTimeForSpeed.size();i++){
					PlayingTimeForSpeed objForSpeed = m_vectorPlayingTimeForSpeed.get(i);
					if(objForSpeed.lSpeed == play_time)
						objForSpeed.dwAccumulatedPlayingTime += OBSERVER_TIMER_INTERVAL;
				}
				megaLMIntervalCount += OBSERVER_TIMER_INTERVAL; 
				if (mega_interval > 0 && (megaLMIntervalCount/1000) >= mega_interval)
				{
					Logger.i("===== TimerProcForObserve SendMegaLMS");
					megaLMIntervalCount = 0;
					SendMegaLMS(megaLMSURL, megaLMSData ==null ? "" :megaLMSData, SaveLectureInfo());
				}
			}
			else
				return;
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void InitPlayingTimeForSpeed(){
		
	
		m_vectorPlayingTimeForSpeed = new Vector<PlayingTimeForSpeed>();
		
		for(int i =0; i< 17; i++)
			m_vectorPlayingTimeForSpeed.add(new PlayingTimeForSpeed());
		
		m_vectorPlayingTimeForSpeed.get(0).lSpeed = 400;
		m_vectorPlayingTimeForSpeed.get(0).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(1).lSpeed = 500;
		m_vectorPlayingTimeForSpeed.get(1).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(2).lSpeed = 600;
		m_vectorPlayingTimeForSpeed.get(2).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(3).lSpeed = 700;
		m_vectorPlayingTimeForSpeed.get(3).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(4).lSpeed = 800;
		m_vectorPlayingTimeForSpeed.get(4).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(5).lSpeed = 900;
		m_vectorPlayingTimeForSpeed.get(5).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(6).lSpeed = 1000;
		m_vectorPlayingTimeForSpeed.get(6).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(7).lSpeed = 1100;
		m_vectorPlayingTimeForSpeed.get(7).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(8).lSpeed = 1200;
		m_vectorPlayingTimeForSpeed.get(8).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(9).lSpeed = 1300;
		m_vectorPlayingTimeForSpeed.get(9).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(10).lSpeed = 1400;
		m_vectorPlayingTimeForSpeed.get(10).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(11).lSpeed = 1500;
		m_vectorPlayingTimeForSpeed.get(11).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(12).lSpeed = 1600;
		m_vectorPlayingTimeForSpeed.get(12).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(13).lSpeed = 1700;
		m_vectorPlayingTimeForSpeed.get(13).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(14).lSpeed = 1800;
		m_vectorPlayingTimeForSpeed.get(14).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(15).lSpeed = 1900;
		m_vectorPlayingTimeForSpeed.get(15).dwAccumulatedPlayingTime = 0;
		m_vectorPlayingTimeForSpeed.get(16).lSpeed = 2000;
		m_vectorPlayingTimeForSpeed.get(16).dwAccumulatedPlayingTime = 0;

		lastTM = 0;
		
		return;
	}

	public void InitPlayingBlock(){
		
		long dwBlockDuration = 0;
		int i;
		
		if (mVideoView == null)
			return;
		
		m_lDuration = (long)mVideoView.getDuration();
		
		Logger.i("InitPlayingBlock :duration [" + m_lDuration+ "]");
		
		if (m_lDuration < 10000 )
			dwBlockDuration = 1000;
		else
			dwBlockDuration = m_lDuration / m_nCountOfBlock;
		
		Logger.i("InitPlayingBlock :dwBlockDuration [" + dwBlockDuration + "]");
		
		m_dwStartTime = System.currentTimeMillis(); 
		
		// dwBlockDuration above was already computed from the starting value of 10.
		m_nCountOfBlock = 10;
		m_vectorPlayingBlock = new Vector<PlayingBlock>();
		for(i=0; i<(int)m_nCountOfBlock; i++)
		{
			PlayingBlock block = new PlayingBlock();
			block.initBlock();
			m_vectorPlayingBlock.add(block);
		}
			
		long dwStartTime = 0;
		for(int nIndex=0; nIndex < m_nCountOfBlock; nIndex++)
		{			
			PlayingBlock objBlock = m_vectorPlayingBlock.get(nIndex);
			objBlock.dwStartTime = dwStartTime;
			objBlock.dwEndTime = objBlock.dwStartTime + dwBlockDuration;
			objBlock.dwAccumulatedPlayingTime = 0;
			objBlock.dwPassedTime = 0;
			objBlock.setBlockNumber(nIndex);
			
			dwStartTime = objBlock.dwEndTime + 1;
			
			if (objBlock.dwEndTime > (long)m_lDuration) {
				objBlock.dwEndTime = (long)m_lDuration;
			}
		}
		return;
	}
	
	public ArrayList<HashMap<String, Long>> getPlayingBlockTime(){
		// Flattens each block's recorded time entries into one list in block order; blocks
		// returning null or nothing add nothing.
		int i;
		ArrayList<HashMap<String, Long>> blockTimeArray = new ArrayList<HashMap<String, Long>>();
		
		for (i=0; i < m_nCountOfBlock; i++)
		{
			ArrayList<HashMap<String, Long>> blockArrayTime = m_vectorPlayingBlock.get(i).getBlockTimeArray();
			if (blockArrayTime != null)
			{
				if( blockArrayTime.size() > 0 )
				{
					for(HashMap<String, Long> dic : blockArrayTime)
					{
						blockTimeArray.add(dic);
					}
				}
			}
		}

		return blockTimeArray;
	}
	
	public String SaveLectureInfo()
	
	{
		String info = null;
		long lastTM_sum = 0;
		
        if( m_vectorPlayingBlock == null)
            return info;
        
        if( m_vectorPlayingTimeForSpeed == null)
            return info;

		int playingBlockedSetCount = m_vectorPlayingBlock.size();
		
		if (playingBlockedSetCount == 0)
			return info;
		
		double TM = 0;
		double[] TMSum = new double[17];
		TMSum[0] = m_vectorPlayingTimeForSpeed.get(0).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(0).lSpeed / (double) 1000;
		TMSum[1] = m_vectorPlayingTimeForSpeed.get(1).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(1).lSpeed / (double) 1000;
		TMSum[2] = m_vectorPlayingTimeForSpeed.get(2).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(2).lSpeed / (double) 1000;
		TMSum[3] = m_vectorPlayingTimeForSpeed.get(3).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(3).lSpeed / (double) 1000;
		TMSum[4] = m_vectorPlayingTimeForSpeed.get(4).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(4).lSpeed / (double) 1000;
		TMSum[5] = m_vectorPlayingTimeForSpeed.get(5).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(5).lSpeed / (double) 1000;
		TMSum[6] = m_vectorPlayingTimeForSpeed.get(6).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(6).lSpeed / (double) 1000;
		TMSum[7] = m_vectorPlayingTimeForSpeed.get(7).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(7).lSpeed / (double) 1000;
		TMSum[8] = m_vectorPlayingTimeForSpeed.get(8).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(8).lSpeed / (double) 1000;
		TMSum[9] = m_vectorPlayingTimeForSpeed.get(9).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(9).lSpeed / (double) 1000;
		TMSum[10] = m_vectorPlayingTimeForSpeed.get(10).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(10).lSpeed / (double) 1000;
		TMSum[11] = m_vectorPlayingTimeForSpeed.get(11).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(11).lSpeed / (double) 1000;
		TMSum[12] = m_vectorPlayingTimeForSpeed.get(12).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(12).lSpeed / (double) 1000;
		TMSum[13] = m_vectorPlayingTimeForSpeed.get(13).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(13).lSpeed / (double) 1000;
		TMSum[14] = m_vectorPlayingTimeForSpeed.get(14).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(14).lSpeed / (double) 1000;
		TMSum[15] = m_vectorPlayingTimeForSpeed.get(15).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(15).lSpeed / (double) 1000;
		TMSum[16] = m_vectorPlayingTimeForSpeed.get(16).dwAccumulatedPlayingTime / (double) 1000 * m_vectorPlayingTimeForSpeed.get(16).lSpeed / (double) 1000;
		
		for(int i=0; i < TMSum.length; i++){
			TM += TMSum[i];
		}
		
		info = "";
		info += "&TM=";
		info += ((long)TM);
		
		info += "&PT=";
		// PT is the TM increase since the previous call, floored at 0, and lastTM moves forward,
		// so each call consumes its share; ET is the current position in seconds.
		lastTM_sum = (long)TM - lastTM;
		if(lastTM_sum < 0) {
			info +="0"; 
		} else {
			info += ((long)TM - lastTM);
		}
		lastTM = (long)TM;
		
		info += "&ET=";
		info += (m_lCurrentPos/1000);
		
		// B1 to B10 show whether each block's played time passed IsPassedBlock for that block's
		// length.
		if(IsPassedBlock((m_vectorPlayingBlock.get(0).dwEndTime - m_vectorPlayingBlock.get(0).dwStartTime), (m_vectorPlayingBlock.get(0).getTotalBlockPlayingTime())))
			info += "&B1=1";
		else
			info += "&B1=0";
		
		if(IsPassedBlock((m_vectorPlayingBlock.get(1).dwEndTime - m_vectorPlayingBlock.get(1).dwStartTime), (m_vectorPlayingBlock.get(1).getTotalBlockPlayingTime()))) 
			info += "&B2=1";
		else
			info += "&B2=0";
		
		
		if(IsPassedBlock((m_vectorPlayingBlock.get(2).dwEndTime - m_vectorPlayingBlock.get(2).dwStartTime), (m_vectorPlayingBlock.get(2).getTotalBlockPlayingTime()))) 
			info += "&B3=1";
		else 
			info += "&B3=0";
		
		
		if(IsPassedBlock((m_vectorPlayingBlock.get(3).dwEndTime - m_vectorPlayingBlock.get(3).dwStartTime), (m_vectorPlayingBlock.get(3).getTotalBlockPlayingTime())))
			info += "&B4=1";
		else 
			info += "&B4=0";
		
		
		if(IsPassedBlock((m_vectorPlayingBlock.get(4).dwEndTime - m_vectorPlayingBlock.get(4).dwStartTime), (m_vectorPlayingBlock.get(4).getTotalBlockPlayingTime()))) 
			info += "&B5=1";
		else
			info += "&B5=0";
		
		
		if(IsPassedBlock((m_vectorPlayingBlock.get(5).dwEndTime - m_vectorPlayingBlock.get(5).dwStartTime), (m_vectorPlayingBlock.get(5).getTotalBlockPlayingTime())))
			info += "&B6=1";
		else
			info += "&B6=0";
		
		
		if(IsPassedBlock((m_vectorPlayingBlock.get(6).dwEndTime - m_vectorPlayingBlock.get(6).dwStartTime), (m_vectorPlayingBlock.get(6).getTotalBlockPlayingTime()))) 
			info += "&B7=1";
		else
			info += "&B7=0";
		
		
		if(IsPassedBlock((m_vectorPlayingBlock.get(7).dwEndTime - m_vectorPlayingBlock.get(7).dwStartTime), (m_vectorPlayingBlock.get(7).getTotalBlockPlayingTime()))) 
			info += "&B8=1";
		else
			info += "&B8=0";
		
		
		if(IsPassedBlock((m_vectorPlayingBlock.get(8).dwEndTime - m_vectorPlayingBlock.get(8).dwStartTime), (m_vectorPlayingBlock.get(8).getTotalBlockPlayingTime()))) 
			info += "&B9=1";
		else 
			info += "&B9=0";
		
		
		if(IsPassedBlock((m_vectorPlayingBlock.get(9).dwEndTime - m_vectorPlayingBlock.get(9).dwStartTime), (m_vectorPlayingBlock.get(9).getTotalBlockPlayingTime())))
			info += "&B10=1";
		else 
			info += "&B10=0";
		
		// T1 to T10 are each block's wall-clock seconds from InitPlayingBlock to the last tick
		// that landed in it.
		info += "&T1=";
		info += m_vectorPlayingBlock.get(0).dwPassedTime/1000;
		
		info += "&T2=";
		info += m_vectorPlayingBlock.get(1).dwPassedTime/1000;
		
		info += "&T3=";
		info += m_vectorPlayingBlock.get(2).dwPassedTime/1000;

		info += "&T4=";
		info += m_vectorPlayingBlock.get(3).dwPassedTime/1000;
		
		info += "&T5=";
		info += m_vectorPlayingBlock.get(4).dwPassedTime/1000;
		
		info += "&T6=";
		info += m_vectorPlayingBlock.get(5).dwPassedTime/1000;
		
		info += "&T7=";
		info += m_vectorPlayingBlock.get(6).dwPassedTime/1000;
		
		info += "&T8=";
		info += m_vectorPlayingBlock.get(7).dwPassedTime/1000;
		
		info += "&T9=";
		info += m_vectorPlayingBlock.get(8).dwPassedTime/1000;
		
		info += "&T10=";
		info += m_vectorPlayingBlock.get(9).dwPassedTime/1000;
		
		// ST1 to ST8 report the seconds played in the even buckets only, the rates 0.6x, 0.8x and
		// so on up to 2.0x.
		info += "&ST1=";
		info += m_vectorPlayingTimeForSpeed.get(2).dwAccumulatedPlayingTime/1000;
		
		info += "&ST2=";
		info += m_vectorPlayingTimeForSpeed.get(4).dwAccumulatedPlayingTime/1000;
		
		info += "&ST3=";
		info += m_vectorPlayingTimeForSpeed.get(6).dwAccumulatedPlayingTime/1000;
		
		info += "&ST4=";
		info += m_vectorPlayingTimeForSpeed.get(8).dwAccumulatedPlayingTime/1000;
		
		info += "&ST5=";
		info += m_vectorPlayingTimeForSpeed.get(10).dwAccumulatedPlayingTime/1000;
		
		info += "&ST6=";
		info += m_vectorPlayingTimeForSpeed.get(12).dwAccumulatedPlayingTime/1000;
		
		info += "&ST7=";
		info += m_vectorPlayingTimeForSpeed.get(14).dwAccumulatedPlayingTime/1000;
		
		info += "&ST8=";
		info += m_vectorPlayingTimeForSpeed.get(16).dwAccumulatedPlayingTime/1000;
		
		return info;
	}
	/////////////////////////////////////////////////////////////////////
	
	@Override
	public void onCompletionHandler(int ntype, int[] iLMSData) {
		if (isOnCompletionCall) {
			Logger.i("Popup onCompletionHandler Already Called = Skip");
			return;
		}
		
		isOnCompletionCall=true;
		finishLmsTimer();
		
		if (isFile) {
			doPlaybackEnd(ntype, iLMSData);
			try{
				lms_manager.sendTransInfo();
			}catch (Exception e){
				e.printStackTrace();
			}
		} else {
			if (isMegaLMS) {
				// Streams send the final mega LMS summary before the end report; a null mega LMS
				// data string is sent as an empty one.
				lms_manager.SendMegaLMS(megaLMSURL, megaLMSData == null ? "" :megaLMSData, SaveLectureInfo(), null);
			} 
			
			if( lms_url != null && lms_url.length() >0)
				doPlaybackEnd(ntype, iLMSData);
		} 
		
		switch (ntype)	{
		case 0: //End OF FILE
			mHandler.post(new Runnable() {
                @Override
                public void run() {
					if (mVideoView != null) {
						if(mVideoView.isPlaying())
						{
							mIsPaused = false;
						}else{
							mIsPaused = true;
						}
						mVideoView.stopPlayback();
						returnApp(7000); 
					}
                }
			});
			break;
		case 7:
			mHandler.post(new Runnable() {
		        @Override
		        public void run() {
					if (mVideoView != null) {
						if(mVideoView.isPlaying())
						{
							mIsPaused = false;
						}else{
							mIsPaused = true;
						}
						mVideoView.stopPlayback();
						returnApp(4000);
					}
		        }
			});
			break;
		case 8:
			mHandler.post(new Runnable() {
		        @Override
		        public void run() {
					if (mVideoView != null) {
						if(mVideoView.isPlaying())
						{
							mIsPaused = false;
						}else{
							mIsPaused = true;
						}
						mVideoView.stopPlayback();
						returnApp(6000);
					}
		        }
			});
			break;
		case 18:
			mHandler.post(new Runnable() {
		        @Override
		        public void run() {
					if (mVideoView != null) {
						if(mVideoView.isPlaying())
						{
							mIsPaused = false;
						}else{
							mIsPaused = true;
						}
						mVideoView.stopPlayback();
						returnApp(5000);
					}
		        }
			});
			break;
		}
	}
	
}
