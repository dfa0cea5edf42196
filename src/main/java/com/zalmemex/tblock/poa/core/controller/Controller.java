/*
 * Base controller for one media streaming session on Android. It owns the camera, speaker and
 * volume routing, the send settings kept in the static Config, the listener registry and a table
 * of receiver states, and it forwards RTCP-related events to a MediaSession. A subclass is built
 * only after setAndroidContext, because the constructor reads the AudioManager from that context.
 * prepare() starts the ListenerCallbackHandler and runs license and temp-file setup; start() and
 * stop() drive the RTCP handler; release() tears everything down. Camera switches run through
 * setCamera or refreshCamera, which share the changingCamera flag with changeCamera and the
 * preview thread that clears it.
 */
package com.zalmemex.tblock.poa.core.controller;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.service.ApplLicenseAuthManager;
import com.zalmemex.tblock.android.service.CameraManager;
import com.zalmemex.tblock.android.util.Crypto;
import com.zalmemex.tblock.android.util.RoundByteBuffer;
import com.zalmemex.tblock.android.util.RoundByteBufferManager;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.android.util.WriteListener;
import com.zalmemex.tblock.poa.render.GLRenderView;
import com.zalmemex.tblock.poa.render.GlRenderer;
import com.zalmemex.tblock.poa.rtsp.RtspClient;
import com.zalmemex.tblock.poa.message.MediaSession;
import com.zalmemex.tblock.poa.core.AudioCapturer;
import com.zalmemex.tblock.poa.core.AudioPlayer;
import com.zalmemex.tblock.poa.core.BaseReceiver;
import com.zalmemex.tblock.poa.core.Config;
import com.zalmemex.tblock.poa.core.DeviceCharacteristicHandler;
import com.zalmemex.tblock.poa.core.EchoCanceller;
import com.zalmemex.tblock.poa.core.PoaConst;
import com.zalmemex.tblock.poa.core.Statistics;
import com.zalmemex.tblock.poa.core.VideoCapturer;
import com.zalmemex.tblock.poa.core.VideoPlayer;
import com.zalmemex.tblock.poa.core.listener.ListenerCallbackHandler;
import com.zalmemex.tblock.poa.core.listener.OnBufferingUpdatedListener;
import com.zalmemex.tblock.poa.core.listener.OnCameraChangedListener;
import com.zalmemex.tblock.poa.core.listener.OnChannelJoinedListener;
import com.zalmemex.tblock.poa.core.listener.OnChannelLeavedListener;
import com.zalmemex.tblock.poa.core.listener.OnChannelLockedListener;
import com.zalmemex.tblock.poa.core.listener.OnChannelUnlockedListener;
import com.zalmemex.tblock.poa.core.listener.OnCompletedListener;
import com.zalmemex.tblock.poa.core.listener.OnConnectedListener;
import com.zalmemex.tblock.poa.core.listener.OnDownloadNetworkLatencyChangedListener;
import com.zalmemex.tblock.poa.core.listener.OnErrorListener;
import com.zalmemex.tblock.poa.core.listener.OnMessageReceivedListener;
import com.zalmemex.tblock.poa.core.listener.OnPlaybackTimeUpdatedListener;
import com.zalmemex.tblock.poa.core.listener.OnPlaybackTimestampUpdatedListener;
import com.zalmemex.tblock.poa.core.listener.OnQListener;
import com.zalmemex.tblock.poa.core.listener.OnReadyQListener;
import com.zalmemex.tblock.poa.core.listener.OnSoughtListener;
import com.zalmemex.tblock.poa.core.listener.OnStartedListener;
import com.zalmemex.tblock.poa.core.listener.OnStatusUpdateListener;
import com.zalmemex.tblock.poa.core.listener.OnStoppedListener;
import com.zalmemex.tblock.poa.core.listener.OnTrackDataReceivedListener;
import com.zalmemex.tblock.poa.core.listener.OnTrackDataRenderedListener;
import com.zalmemex.tblock.poa.core.listener.OnUploadNetworkLatencyChangedListener;
import com.zalmemex.tblock.poa.exception.PoaException;
import com.zalmemex.tblock.poa.exception.UnsupportedFeatureException;

import java.io.File;
import java.io.FilenameFilter;
import java.net.DatagramSocket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Events come in through receive, and receivers report their state back through
 * notifyReceiverStarted and notifyReceiverStopped. Subclasses must supply getAgentHeader,
 * initRtcpMessageHandler, onError and captureVideo.
 */
abstract public class Controller extends BaseReceiver {

	/**
	 * Controller instance.
	 * Access anywhere
	 */
	static private Controller instance;
	/**
	 * Controller UI message handler.
	 * Access anywhere
	 */
	private Handler uiMessageHandler = null;

	/**
	 * Android context including MainActivity, Service, etc...
	 * Access anywhere
	 */
	static private Context androidContext;

	/** 	
	 * Controller state.
	 */
	protected Integer state = PoaConst.CONTROLLER_STATE_IDLE;

	/**
	 * Receiver name to status map.
	 */
	protected HashMap receiverStatusMap = new HashMap();

	// Listeners
	/**
	 * Event receiver to process OnPlaybackTimeUpdated.
	 */
	protected OnPlaybackTimeUpdatedListener onPlaybackTimeUpdatedListener = null;

	/**
	 * Event receiver to process OnBufferingUpdated.
	 */
	protected OnBufferingUpdatedListener onBufferingUpdatedListener = null;

	/**
	 * Event receiver to process OnConnected.
	 */
	private OnConnectedListener onConnectedListener = null;

	/**
	 * Event receiver to process OnError.
	 */
	protected OnErrorListener onErrorListener = null;

	/**
	 * Event receiver to process OnCompleted.
	 */
	protected OnCompletedListener onCompletedListener = null;

	/**
	 * Event receiver to process OnStatusUpdate.
	 */
	protected OnStatusUpdateListener onStatusUpdateListener = null;

	/**
	 * Event receiver to process OnStarted .
	 */
	protected OnStartedListener onStartedListener = null;

	/**
	 * Event receiver to process OnStopped.
	 */
	protected OnStoppedListener onStoppedListener = null;

	/**
	 * Listener to receive OnChannelLeaved.
	 */
	private OnChannelLeavedListener onChannelLeavedListener = null;

	/**
	 * Listener to receive OnChannelJoined.
	 */
	private OnChannelJoinedListener onChannelJoinedListener = null;

	/**
	 * Listener to receive OnChannelLocked.
	 */
	private OnChannelLockedListener onChannelLockedListener = null;

	/**
	 * Listener to receive OnChannelUnlocked.
	 */
	private OnChannelUnlockedListener onChannelUnlockedListener = null;

	/**
	 * Listener to receive OnCameraChanged.
	 */
	private OnCameraChangedListener onCameraChangedListener = null;

	/**
	 * Listener to receive OnDownloadNetworkLatencyChanged.
	 */
	private OnDownloadNetworkLatencyChangedListener onDownloadNetworkLatencyChangedListener = null;

	/**
	 * Listener to receive OnUploadNetworkLatencyChanged.
	 */
	private OnUploadNetworkLatencyChangedListener onUploadNetworkLatencyChangedListener = null;

	/**
	 * Listener to receive OnMessageReceived.
	 */
	private OnMessageReceivedListener onMessageReceivedListener = null;

	/**
	 * Listener to receive OnQListener.
	 */
	private OnQListener onQListener = null;

	/**
	 * Listener to receive OnReadyQListener.
	 */
	private OnReadyQListener onReadyQListener = null;

	/**
	 * Listener to receive OnTrackDataReceivedListener.
	 */
	private OnTrackDataReceivedListener onTrackDataReceivedListener = null;

	/**
	 * Listener to receive OnPlaybackTimestampUpdated.
	 */
	private OnPlaybackTimestampUpdatedListener onPlaybackTimestampUpdatedListener = null;

	/**
	 * Listener to receive OnSoughtListener.
	 */
	private OnSoughtListener onSoughtListener = null;

	/**
	 * Listener to receive OnTrackDataRenderedListener.
	 */
	private OnTrackDataRenderedListener onTrackDataRenderedListener = null;

	// etc
	/**
	 * To process Listener's callback. 
	 */
	private ListenerCallbackHandler listenerCallbackHandler = null;

	/**
	 * Crypto initialize vector.
	 */
	protected byte[] cryptoIV = null;

	/**
	 * Application ID.
	 */
	protected String applicationId = null;

	/**
	 * Application license key.
	 */
	protected String licenseKey = null;

	/**
	 * Requested buffering time for playback.
	 */
	protected int userRequestedRecvBufferingTime = 0;

	/**
	 * Instant timestamp value for Audio
	 * Controller do not access, it access by system.
	 */
	long shiftTsValueForAudio = 0L;

	/**
	 * Instant timestamp value for Video
	 * Controller do not access, it access by system.
	 */
	long shiftTsValueForVideo = 0L;

	/**
	 * Instant timestamp value for Meta
	 * Controller do not access, it access by system.
	 */
	long shiftTsValueForMeta = 0L;

	/**
	 * This flag to control camera to change or not.
	 */
	boolean changingCamera = false;

	// Network
	/**
	 * Sound source address or IP.
	 */
	protected String dataSourceAddress = null;
	/**
	 * Sound source uri.
	 */
	protected String dataSourceUri = null;
	/**
	 * Sound source port.
	 */
	protected int dataSourcePort = -1;
	/**
	 * SOS model value.
	 */
	protected int sosModel = PoaConst.SOS_MODEL_1; 
	/**
	 * changeable audio enable indicator
	 */
	protected boolean audioEnabled = true;	
	/**
	 * indicator whether EchoCanceller applied.
	 */
	private boolean echoCancelling = false;
	/**
	 * Audio player.  
	 */
	private AudioPlayer audioPlayer = null;
	/**
	 * Video player.  
	 */
	private VideoPlayer videoPlayer = null;
	/**
	 * indicator whether VAD(Voice Activity Detactor) enabled.
	 */
	private boolean vadEnabled = false;
	/**
	 * indicator whether CNG(Comfortable Noise Generator) enabled.
	 */
	private boolean cngEnabled = false;
	/**
	 * indicator whether sound source has VAD enabled.
	 */
	private boolean vadEnabledSource = false;
	/**
	 * indicator whether sound source has CNG enabled.
	 */
	private boolean cngEnabledSource = false;

	/**
	 * Time of the last upload network latency callback.
	 */
	private long lastUploadLatencyTime = 0L;

	private int frameCounter = 0;
	/**
	 * Time of the last download network latency callback.
	 */
	private long lastDownloadLatencyTime = 0L;

	private int retryCount = 0;

	/**
	 * Starts as an empty string rather than null, and prepare() resets it to empty, so
	 * getChannelLockStatus can call equals on it without a null check.
	 */
	private String userId = "";
	private String userName = "";

	/**
	 * getPlayVolume and setPlayVolume use the abstract getAgentHeader(), not this field directly.
	 */
	protected String agentHeader;

	/**
	 * Created lazily by initRoundByteBufferForDecodedVideo; it stays null until a SOS_MODEL_NOT
	 * controller asks for the decoded-video buffer.
	 */
	private RoundByteBufferManager roundByteBufferManager;
	/**
	 * Opened by changeCamera and nulled by releaseCamera. The Camera object also serves as the
	 * monitor that keeps the preview start and the release from overlapping.
	 */
	protected Camera camera;
	protected WriteListener writeListener;
	/**
	 * Kept as a plain Object because configurePreviewDisplay hands it to setPreviewTexture by
	 * reflection. When it is null, the SurfaceHolder is used instead.
	 */
	private Object previewSurfaceTexture;
	private GLRenderView playGLView;
	private GlRenderer playGLRenderer;
	private boolean stopDroppingVideoFrameDueToNetworkLatency;
	/**
	 * Set by setSendFps whenever the frame rate drops below 1.
	 */
	private boolean audioHighPriority;
	protected AudioManager audioManager;
	protected float scale = 1.0f;
	/**
	 * Stores the last requested zoom, even when no camera was open to apply it to.
	 */
	protected float zoomRate;
	private DatagramSocket videoSocket;
	private DatagramSocket audioSocket;
	private EchoCanceller echoCanceller;
	/**
	 * Kept as a whole-number rate; the listener gets it divided by 100.
	 */
	private int downloadNetworkLatencyRate;
	private int uploadNetworkLatencyRate;
	private SurfaceHolder previewSurfaceHolder;
	/**
	 * Computed in start() from the latency audit settings in Config.
	 */
	protected int dummyAudioPlayedHistoryLimit;
	/**
	 * Decoded from a hex string in setEncryptionKey. When it is null, enableDataEncryption is
	 * false.
	 */
	protected byte[] encryptionKey;
	protected String authKey2;
	protected String authKey1;
	private SurfaceHolder playSurfaceHolder;
	/**
	 * Second SurfaceHolder, used for player video.
	 */
	private SurfaceHolder playSurfaceHolder2;
	private RtspClient rtsp;

	/**
	 * Target of receive(). While it is null, every routed event is dropped, and start() must not
	 * run with RTCP messaging enabled.
	 */
	private MediaSession rtcpMessageHandler = null;

	/**
	 * Set through setSendBufferingTime.
	 */
	public long announceWaitingMSec = 0;
	public boolean enablePlayerBuffering = true;
	public int playSyncMode = 0;
	/**
	 * Kept in step with encryptionKey by setEncryptionKey.
	 */
	public boolean enableDataEncryption = false;
	public boolean enableAudioEchoCancellation = true;
	/**
	 * Written by both setSendMediaCodec and setSosModel, so the later of those two calls decides
	 * whether RTCP events are routed at all.
	 */
	public boolean enableRtcpMessaging = true;
	public int recvBufferingTime = 0;
	/**
	 * These four defaults are replaced by much smaller sizes when setRecvBufferingTime(0) switches
	 * buffering off.
	 */
	public int maxVideoReceiveBufferSize = 65;
	public int minVideoReceiveBufferSize = 50;
	public int maxAudioReceiveBufferSize = 70;
	public int minAudioReceiveBufferSize = 50;
	/**
	 * Derived in setSendMediaCodec from which half of the codec string is '0'.
	 */
	public int announceAVType = PoaConst.AUDIO_VIDEO_NONE;
	public int audioEncodingType = PoaConst.CODEC_AUDIO_AMR;
	public int videoEncodingType = PoaConst.CODEC_VIDEO_MPEG4;
	/**
	 * Base timestamps passed to onStartedListener in notifyStarted.
	 */
	long metaBaseTS;
	long videoBaseTS;
	long audioBaseTS;

	private Crypto crypto = new Crypto();

	/**
	 * Common instantiator. 
	 * @param uiMessageHandler
	 */
	public Controller(Handler uiMessageHandler) {

		if(Logger.isDebugEnabled()){
			Logger.debug("Controller", "Controller : "+this.getClass().getSimpleName());
		}
		// Reads the static context, so setAndroidContext must already have been called or
		// construction fails here.
		audioManager = (AudioManager) getAndroidContext().getSystemService(Context.AUDIO_SERVICE);
		// Writes the static singleton, so getInstance returns whichever controller was constructed
		// last.
		this.instance = this;
		
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setAudioManager : maxVolume = "+audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	}

	/**
	 * state is a snapshot of the controller state taken by the caller. It decides whether the
	 * background thread hands the new camera to VideoCapturer.
	 */
	private void startCameraPreview(final int state)
	{
		try
		{
			// Holding the camera monitor keeps releaseCamera from stopping or releasing the same
			// object while the preview is being set up.
			synchronized(camera)
			{
				if(camera != null)
				{
					// The display surface must be attached before startPreview, or there is
					// nothing to draw frames into.
					configurePreviewDisplay();
					camera.startPreview();

					// After a 500 ms pause, the background thread re-attaches the display, updates
					// VideoCapturer only when started, and posts CAMERA_CHANGED with
					// Config.currentCamera through the listener handler.
					Thread cameraShowThread = new Thread(new Runnable(){
						public void run()
						{
							try
							{
								Thread.currentThread().sleep(500);

								if(Logger.isDebugEnabled())Logger.debug("controller", "setPreviewDisplay : ");

								configurePreviewDisplay();

								if (state == PoaConst.CONTROLLER_STATE_STARTED)
								{
									VideoCapturer.getInstance().updateCamera(camera);
								}
								getListenerCallbackHandler().receive(null, 0, 0, 0, ListenerCallbackHandler.CAMERA_CHANGED, Config.currentCamera);
							} catch(Exception e)
							{
								Logger.error("controller", "startCameraPreview error", e);
							} finally
							{
								// Cleared in finally so that a failure inside the thread still
								// allows the next setCamera or refreshCamera to go ahead.
								changingCamera = false;
							}
						}
					});

					cameraShowThread.start();
				}
			}
		} catch(Exception e)
		{
			Logger.error(getClass().getSimpleName(), "startCameraPreview error 2", e);

			// Setup failed before the thread could run, so the flag is cleared here instead;
			// otherwise every later camera change would be ignored.
			changingCamera = false;
		}
	}

	public static Context getAndroidContext() {
		return androidContext;
	}

	public static Controller getInstance() {
		return instance;
	}

	public static void setAndroidContext(Context cxt) {
		Controller.androidContext = cxt;
	}


	/**
	 * Deletes every entry in FILE_SAVE_PATH whose name starts with "poa". Any exception is
	 * swallowed, including the one thrown when File.list returns null for a missing directory.
	 */
	private void deleteTempFiles()
	{
		try
		{
			String[] files = new File(PoaConst.FILE_SAVE_PATH).list(new FilenameFilter()
			{
				public boolean accept(File dir, String name)
				{
					return name.startsWith("poa");
				}
			});
			if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "deleteTempFile : len="+files.length);
			for(int i = 0, len = files.length; i < len; i++)
			{
				if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "deleteTempFile :"+files[i]);
				File file = new File(PoaConst.FILE_SAVE_PATH+"/"+files[i]);
				file.delete();
			}
		} catch(Exception e)
		{
		}
	}
	/**
	 * Applies the camera preview on the preview SurfaceTexture if set (API 14+), else on the preview SurfaceHolder.
	 * @throws Exception
	 */
	private void configurePreviewDisplay() throws Exception
	{
		// SDK is the API level as a string, which is why it is parsed before the comparison.
		String OSVer = Build.VERSION.SDK;

		// The texture path is taken only on API 14 or later and only when a texture was supplied;
		// otherwise the preview SurfaceHolder is used.
		if (Integer.parseInt(OSVer) >= 14 && getPreviewSurfaceTexture() != null)
		{
			// SurfaceTexture is looked up by name and setPreviewTexture is invoked reflectively,
			// so no direct reference to the type is needed.
			Class classSurfaceTexture = Thread.currentThread().getContextClassLoader().loadClass("android.graphics.SurfaceTexture");
			camera.getClass().getMethod("setPreviewTexture", classSurfaceTexture).invoke(camera, previewSurfaceTexture);
		}
		else
			camera.setPreviewDisplay(getPreviewSurfaceHolder());
	}

	private void computeJpegQuality()
	{
		Config.jpegQuality = 0;
		// Bytes per frame divided by pixels times 0.0019, truncated to int; the bitrate is
		// integer-divided by 8 first. Example: 524288 bps at 15 fps and 640x480 gives 65536/15 =
		// 4369.07, and 4369.07/583.68 = 7.48, so the quality is 7.
		Config.jpegQuality = (int)(Config.videoBitrate / 8 / Config.videoFrameRate / ((Config.videoWidth * Config.videoHeight) * 0.0019));
	}

	/**
	 * Packs user id, user name and rate into a map and routes it through receive as
	 * PEER_DOWNLOAD_LATENCY_CHANGED. It reaches the MediaSession only when RTCP messaging is
	 * enabled and a handler is set.
	 */
	protected void reportNetworkLatencyRate(int rate)
	{
		Map params = new HashMap();
		params.put("UserID", Controller.this.getUserId());
		params.put("UserName", Controller.this.getUserName());
		params.put("LatencyRate", rate);

		this.receive(null, 0, 0, 0, PoaConst.RTCP_COMMAND_PEER_DOWNLOAD_LATENCY_CHANGED, params);
	}

	protected void changeCamera(String cameraName)
	{
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "changeCamera : Config.cameraRotation="+Config.cameraRotation+": Config.videoFrameRate="+Config.videoFrameRate+":camNum="+Camera.getNumberOfCameras()+":cameraName="+cameraName);

		// The old camera must be released before another one can be opened.
		releaseCamera();

		int cameraId = 0;

		// "Face" maps to camera id 1 only when there are at least two cameras. Any other name, or
		// a single-camera device, falls back to "Back" (id 0), and Config.currentCamera is
		// rewritten to match.
		if (Camera.getNumberOfCameras() > 1 && cameraName.equals("Face"))
		{
			Config.currentCamera = "Face";
			cameraId = 1;
		} 
		else
		{
			Config.currentCamera = "Back";
			cameraId = 0;
		}

		camera = Camera.open(cameraId);

		final Camera.Parameters params = camera.getParameters();

		int minFps = 0;
		int maxFps = 0;

		// The starting difference is larger than any real range distance, so the first supported
		// range always wins at least once.
		int CurFpsDiff = 1000000;
		int FpsDiff = CurFpsDiff;

		// pick the supported preview fps range closest to the configured frame rate
        for (int[] range : params.getSupportedPreviewFpsRange()) 
        {
    		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "changeCamera : candidate Fps = " + range[0] + ":" + range[1]);

        	// Ranges are in thousandths of a frame per second, and the score is the sum of the
        	// distances from both ends. Example: at 15 fps, [7000,30000] scores 8000+15000 = 23000
        	// and [15000,15000] scores 0, so the latter wins. On a tie the earlier range is kept.
        	FpsDiff = Math.abs((int)(Config.videoFrameRate * 1000) - range[0]) + Math.abs((int)(Config.videoFrameRate * 1000) - range[1]);

        	if (FpsDiff < CurFpsDiff)
        	{
        		maxFps = range[1];
        		minFps = range[0];
        		CurFpsDiff = FpsDiff;
        	}
        	
        }
        
	    // If the device listed no ranges, 0 and 0 are applied as they were initialised.
	    params.setPreviewFpsRange(minFps, maxFps);
	    
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "changeCamera : config.videoFrameRate=" + Config.videoFrameRate * 1000.0F + " : applied Fps=" + minFps + ":" + maxFps );
		
		// jpeg preview 지원 여부 확인
		if (videoEncodingType == PoaConst.CODEC_VIDEO_MJPEG)
		{
			// The flag is reset and probed only for MJPEG; for other codecs it keeps whatever
			// value it had before.
			Config.supportJPEGPreview = false;
			for(Integer item : params.getSupportedPreviewFormats())
			{
				if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), item.toString());
				// The JPEG quality applied is whatever computeJpegQuality last stored in
				// Config.jpegQuality.
				if (item == ImageFormat.JPEG)
				{
					params.setPreviewFormat(ImageFormat.JPEG);
					params.setJpegQuality(Config.jpegQuality);
					Config.supportJPEGPreview = true;
					break;
				}
			}
		}
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "changeCamera : supportJPEGPreview ="+Config.supportJPEGPreview);
		// jpeg preview 지원 여부 확인 end
		
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "changeCamera : requestedSize="+Config.videoWidth+":"+Config.videoHeight);

		// The requested size is replaced by one the camera supports, and Config.videoWidth and
		// Config.videoHeight are overwritten, which later changes the computeJpegQuality result.
		int[] adjustedSize = CameraManager.getAdjustedVideoSize(params);

		Config.videoWidth 	= adjustedSize[0];
		Config.videoHeight 	= adjustedSize[1];

		params.setPreviewSize(Config.videoWidth, Config.videoHeight);

		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "changeCamera : appliedSize="+Config.videoWidth+":"+Config.videoHeight);

		camera.setParameters(params);
		camera.setDisplayOrientation(Config.cameraRotation);

		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "changeCamera : camera.param= "+params.flatten());
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "changeCamera : camera.previewFrameRate= "+camera.getParameters().getPreviewFrameRate());

		// Has an effect only while the controller is STARTED, so peers hear about the new rotation
		// only during a live session.
		sendCameraRotated();
		// changingCamera stays set until the preview thread, or the error path in
		// startCameraPreview, clears it.
		startCameraPreview(getState());
	}

	/**
	 * Check if no receiver is in stopped state.
	 * @return
	 */
	public boolean checkIfReceiverAllStarted() {

		// Returns true for an empty map. Any value other than "STOPPED", including one set by
		// resetReceiverMapValue, counts as started.
		synchronized(receiverStatusMap) {
			if(Logger.isDebugEnabled())Logger.debug("Receiver", "Receiver : checkIfReceiverAllStarted : ");

			Iterator i = receiverStatusMap.values().iterator();

			while(i.hasNext()) {
				// Values are cast to String, so every status stored in the map must be a String.
				String v = (String)i.next();
				if(v.equals("STOPPED")) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Check if no receiver is in started state.
	 * @return
	 */
	public boolean checkIfReceiverAllStopped() {

		if(Logger.isDebugEnabled())Logger.debug("Receiver", "Receiver : checkIfReceiverAllStopped : ");

		// Like checkIfReceiverAllStarted, this returns true when no receiver has registered, so
		// both checks hold at once on an empty map.
		synchronized(receiverStatusMap) {

			Iterator i = receiverStatusMap.keySet().iterator();

			while(i.hasNext()) {
				String k = (String)i.next();
				String v = (String)receiverStatusMap.get(k);

				if(Logger.isDebugEnabled())Logger.debug("Receiver", "Receiver : checkIfReceiverAllStopped : key="+k+" : value="+v);

				if(v.equals("STARTED")) {
					return false;
				}
			}
			return true;
		}
	}

	/**
	 * Default implementation; returns 0.
	 * @param latencyStatusQueue
	 * @param byPassMode
	 * @return
	 */
	public int auditDownloadNetworkLatencyRate(LinkedList latencyStatusQueue, boolean byPassMode) {

		return 0;
	}

	/**
	 * Default implementation; returns 0.
	 * @param latency
	 * @param byPassMode
	 * @return
	 */
	public int auditUploadNetworkLatencyRate(long latency, boolean byPassMode) {

		return 0;
	}

	/**
	 * Decrypts data with the encryption key and IV.
	 * @param data
	 * @return 
	 */
	public byte[] decrypt(byte[] data, int length) {
		// Relies on setEncryptionKey and setCryptoIV having supplied the key and IV. The fixed 8
		// and the length are passed straight through to Crypto.
		return crypto.decrypt(encryptionKey, cryptoIV, data, 8, length);
	}

	public void enableAudio(boolean flag) 
	{
		this.audioEnabled = flag;
	}

	/**
	 * Encrypts data with the encryption key and IV.
	 * @param data
	 * @return 
	 */
	public byte[] encrypt(byte[] data, int length) {

		return crypto.encrypt(encryptionKey, cryptoIV, data, 8, length);
	}
	
	public void executeToneHack()
	{
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName (), "executeToneHack");
		// Uses the voice-call stream at volume 0. setSpeakerPhone calls this when the device flag
		// is set and the speaker is being turned off.
		ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_VOICE_CALL, 0);
		toneG.startTone(41);
		toneG.stopTone();
		toneG.release();
	}

	/**
	 * return agent header value
	 * @return
	 */
	public abstract String getAgentHeader();

	public int getAmplifyingRate() 
	{
		// Takes the streamer rate for the current speaker state from DeviceCharacteristicHandler
		// and truncates it to int through Float.intValue.
		return	!audioManager.isSpeakerphoneOn() ? new Float(DeviceCharacteristicHandler.getAmplifyingRateOnSpeakeroffForStreamer()).intValue() 
						: (audioManager.isSpeakerphoneOn() ? new Float(DeviceCharacteristicHandler.getAmplifyingRateOnSpeakeronForStreamer()).intValue() : 0);
	}

	/**
	 * return application ID value
	 * @return
	 */
	public String getApplicationId() 
	{
		return applicationId;
	}

	public long getAudioBaseTS() 
	{
		return audioBaseTS;
	}

	public AudioPlayer getAudioPlayer() 
	{
		return this.audioPlayer;
	}

	public DatagramSocket getAudioSocket() {
		return audioSocket;
	}

	public String getAuthKey1() {
		return authKey1;
	}

	public String getAuthKey2() {
		return authKey2;
	}

	public String[] getCameraList() {
		String[] camList = null;
		// Returns null until a camera has been opened. After that it lists "Back" alone or "Back"
		// and "Face", by the number of cameras.
		if (null!=camera) {
			if (Camera.getNumberOfCameras() > 1)
				camList = new String[] {"Back","Face"};
			else
				camList = new String[] {"Back"};
		}
		return camList;
	}

	/**
	 * Get channel locked status.
	 * @return channel status.
	 */
	public int getChannelLockStatus() {

		if(getRtcpMessageHandler() != null) {

			// A lock held by this user is reported as LOCKED_BY_ME; any other lock state is
			// returned as the handler reports it, and -1 means no handler is set.
			if((getRtcpMessageHandler().getStatus() == PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED && getUserId().equals(getRtcpMessageHandler().getLockerId()))) {

				return PoaConst.RTCP_MESSAGE_HANDLER_STATUS_LOCKED_BY_ME;
			}
			return getRtcpMessageHandler().getStatus();
		} else {
			return -1;
		}
	}

	public byte[] getCryptoIV() {

		return cryptoIV;
	}

	public String getDataSourceAddress() {

		return dataSourceAddress;
	}

	public int getDataSourcePort() {

		return dataSourcePort;
	}

	public String getDataSourceUri() {

		return dataSourceUri;
	}

	public int getDownloadNetworkLatencyRate() {

		return downloadNetworkLatencyRate;
	}

	public int getDummyAudioPlayedHistoryLimit() {
		return dummyAudioPlayedHistoryLimit;
	}

	public EchoCanceller getEchoCanceller() {

		return echoCanceller;
	}

	public byte[] getEncryptionKey() {

		return encryptionKey;
	}

	public ListenerCallbackHandler getListenerCallbackHandler() {

		return listenerCallbackHandler;
	}

	public long getMetaBaseTS() {

		return metaBaseTS;
	}

	public OnBufferingUpdatedListener getOnBufferingUpdatedListener() {

		return onBufferingUpdatedListener;
	}

	public OnCameraChangedListener getOnCameraChangedListener() {

		return onCameraChangedListener;
	}

	public OnChannelJoinedListener getOnChannelJoinedListener() {

		return onChannelJoinedListener;
	}

	public OnChannelLeavedListener getOnChannelLeavedListener() {

		return onChannelLeavedListener;
	}

	public OnChannelLockedListener getOnChannelLockedListener() {

		return onChannelLockedListener;
	}

	public OnChannelUnlockedListener getOnChannelUnlockedListener() {

		return onChannelUnlockedListener;
	}

	public OnConnectedListener getOnConnectedListener() {

		return onConnectedListener;
	}
	public OnDownloadNetworkLatencyChangedListener getOnDownloadNetworkLatencyChangedListener() {

		return onDownloadNetworkLatencyChangedListener;
	}

	public OnMessageReceivedListener getOnMessageReceivedListener() {

		return onMessageReceivedListener;
	}

	public OnPlaybackTimestampUpdatedListener getOnPlaybackTimestampUpdatedListener() {

		return onPlaybackTimestampUpdatedListener;
	}

	public OnQListener getOnQListener() {

		return onQListener;
	}

	public OnReadyQListener getOnReadyQListener() {

		return onReadyQListener;
	}

	public OnSoughtListener getOnSoughtListener() {

		return onSoughtListener;
	}

	public OnTrackDataReceivedListener getOnTrackDataReceivedListener() {

		return onTrackDataReceivedListener;
	}

	public OnTrackDataRenderedListener getOnTrackDataRenderedListener() {

		return onTrackDataRenderedListener;
	}

	public OnUploadNetworkLatencyChangedListener getOnUploadNetworkLatencyChangedListener() {

		return onUploadNetworkLatencyChangedListener;
	}

	public GlRenderer getPlayGLRenderer() 
	{
		return this.playGLRenderer;
	}

	public GLRenderView getPlayGLView() 
	{
		return playGLView;
	}

	public SurfaceHolder getPlaySurfaceHolder() 
	{
		return playSurfaceHolder;
	}
	/**
	 * Second SurfaceHolder, used for player video.
	 * @return the play surface holder2
	 */
	public SurfaceHolder getPlaySurfaceHolder2() {
		return playSurfaceHolder2;
	}

	public int getPlayVolume() 
	{
		int streamType;

		// indexOf must be greater than 0, so a header that begins with "SOS1" still uses the
		// voice-call stream.
		if (getAgentHeader().indexOf("SOS1") > 0)
		{
			streamType = AudioManager.STREAM_MUSIC;
		}
		else
		{
			streamType = AudioManager.STREAM_VOICE_CALL;
		}
		
		int max = audioManager.getStreamMaxVolume(streamType);
		int cur = audioManager.getStreamVolume(streamType);
		// Integer percentage of the stream maximum. Example: 7 of 15 gives 700/15 = 46.
		return (cur * 100) / max;
	}

	public SurfaceHolder getPreviewSurfaceHolder() {
		return previewSurfaceHolder;
	}

	public Object getPreviewSurfaceTexture() {
		return previewSurfaceTexture;
	}

	public int getRecvBufferingTime() 
	{
		return recvBufferingTime;
	}
	public RoundByteBuffer getRoundByteBufferForDecodedVideo()
	{
		// Null when either the manager or its "DECODED_VIDEO" buffer is missing.
		return (null!=getRoundByteBufferManager() && getRoundByteBufferManager().getBuffer("DECODED_VIDEO") != null) ? getRoundByteBufferManager().getBuffer("DECODED_VIDEO") : null;
	}

	public RoundByteBufferManager getRoundByteBufferManager()
	{
		return roundByteBufferManager;
	}

	public MediaSession getRtcpMessageHandler() {
		return rtcpMessageHandler;
	}

	public RtspClient getRtsp() {
		return rtsp;
	}

	public float getScale() 
	{
		return scale;
	}

	public float getSendFps() 
	{
		return Config.videoFrameRate;
	}

	public int getSendVideoBitrate() 
	{
		return Config.videoBitrate;
	}

	public long getShiftTsValueForAudio() 
	{
		return shiftTsValueForAudio;
	}
	public long getShiftTsValueForMeta() 
	{
		return shiftTsValueForMeta;
	}

	public long getShiftTsValueForVideo() 
	{
		return shiftTsValueForVideo;
	}
	public int getSosModel() 
	{
		// This getter has a side effect. On a PlayerController that announces audio or video while
		// set to SOS_MODEL_NOT, it stores SOS_MODEL_2 for good, so later calls and
		// initRoundByteBufferForDecodedVideo see the upgraded model.
		if(this instanceof PlayerController && announceAVType != PoaConst.AUDIO_VIDEO_NONE && sosModel == PoaConst.SOS_MODEL_NOT) sosModel = PoaConst.SOS_MODEL_2;
		return sosModel;
	}

	public int getState() 
	{
		return state;
	}

	public Handler getUiMessageHandler() 
	{
		return uiMessageHandler;
	}
	public int getUploadNetworkLatencyRate() 
	{
		return uploadNetworkLatencyRate;
	}

	public String getUserId() 
	{
		return userId;
	}
	public String getUserName() 
	{
		return userName;
	}

	public int getUserRequestedRecvBufferingTime() 
	{
		return userRequestedRecvBufferingTime;
	}

	public String getVersion() 
	{
		// Only the direct superclass name is checked, so a class two levels below
		// AnnouncerController reports the poa version. isAnnouncer uses the same test.
		return this.getClass().getSuperclass().getSimpleName().equals("AnnouncerController")
		?Config.soaVersion:Config.poaVersion;
	}

	public long getVideoBaseTS() 
	{
		return videoBaseTS;
	}
	public VideoPlayer getVideoPlayer()
	{
		return videoPlayer;
	}
	public DatagramSocket getVideoSocket() 
	{
		return videoSocket;
	}

	public void initRoundByteBufferForDecodedVideo(int videoWidth, int videoHeight)
	{
		// Allocates only under SOS_MODEL_NOT. An existing buffer is kept as it is even if the
		// width and height asked for now differ.
		if (this.getSosModel() == PoaConst.SOS_MODEL_NOT)
		{
			if (null==getRoundByteBufferManager())
			{
				setRoundByteBufferManager(new RoundByteBufferManager());
			}
            if (getRoundByteBufferManager().getBuffer("DECODED_VIDEO") != null)
				return;

			getRoundByteBufferManager().allocate("DECODED_VIDEO", videoWidth, videoHeight, false);
		}
	}

	abstract protected void initRtcpMessageHandler(Handler uiMessageHandler);

	public boolean isAnnouncer()
	{
		return (this.getClass().getSuperclass().getSimpleName().equals("AnnouncerController")) ? true : false;
	}

	public boolean isAudioEnabled() 
	{
		return audioEnabled;
	}

	public boolean isAudioHighPriority()
	{
		return audioHighPriority;
	}
	public boolean isAudioHighPriorityApplicapable()
	{
		return	audioHighPriority 
		&& Config.videoFrameRate < 2.0F;
	}

	public boolean isCNGEnabled() 
	{
		return cngEnabled;
	}

	public boolean isCngEnabledSource() 
	{
		return cngEnabledSource;
	}
	public boolean isEchoCancelling() 
	{
		return echoCancelling;
	}

	public boolean isStopDroppingVideoFrameDueToNetworkLatency()
	{
		return stopDroppingVideoFrameDueToNetworkLatency;
	}
	public boolean isVADEnabled() 
	{
		return vadEnabled;
	}

	public boolean isVadEnabledSource() 
	{
		return vadEnabledSource;
	}

	@Override
	public void notifyReceiverStarted(String name) {

		if(Logger.isDebugEnabled())Logger.debug("Receiver", "Receiver : notifyReceiverStarted : "+name);

		synchronized(receiverStatusMap) {					
			// The first report under a name adds it to the map; later reports overwrite its
			// status.
			receiverStatusMap.put(name, "STARTED");
		}
	}

	@Override
	public void notifyReceiverStopped(String name) {

		if(Logger.isDebugEnabled())Logger.debug("Receiver", "Receiver : notifyReceiverStopped : "+name);

		synchronized(receiverStatusMap) {
			receiverStatusMap.put(name, "STOPPED");
		}
	}

	/**
	 * Notify started.
	 */
	protected void notifyStarted() 
	{
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), getClass().getSimpleName()+":"+Thread.currentThread()+":: onStarted  ");

		DeviceCharacteristicHandler.isEnableToneHack();

		if(onStartedListener != null) {
			// Exceptions from the listener are swallowed so a failing callback cannot break the
			// start sequence.
			try { onStartedListener.onStarted(videoBaseTS, audioBaseTS, metaBaseTS); } catch (Exception e) {}
		}
	}

	public abstract void onError(PoaException pe) throws PoaException;

	@Override
	public Map prepare(Map params) {

		// Each prepare creates and starts a fresh ListenerCallbackHandler; startCameraPreview
		// posts CAMERA_CHANGED through it.
		listenerCallbackHandler = new ListenerCallbackHandler(this);
		listenerCallbackHandler.prepare(params);
		listenerCallbackHandler.start();

		setUserId("");

		changingCamera = false;
		stopDroppingVideoFrameDueToNetworkLatency = false;

		// The license request runs only when Config demands it and no license has been granted
		// yet. A failure is logged and preparation continues.
		if (Config.licenseAuthRequired && !ApplLicenseAuthManager.licensed )
		{
			ApplLicenseAuthManager appsLicenseAuthManager = new ApplLicenseAuthManager(Controller.getAndroidContext(), this);

			try	{
				appsLicenseAuthManager.requestAuthorization(Util.getAppName(Controller.getAndroidContext()), applicationId, licenseKey);
			}	catch(Exception ee)	{
				Logger.error(getClass().getSimpleName(), "license check error", ee);
			}		
		}

		DeviceCharacteristicHandler.init(params, this);

		deleteTempFiles();

		this.setEchoCancelling(false);
		this.setStopDroppingVideoFrameDueToNetworkLatency(false);

		// Always returns null; the incoming params are consumed by the listener handler and
		// DeviceCharacteristicHandler.
		return null;
	}

	/**
	 * Routes RTCP related events to the RTCP message handler.
	 * @param src
	 * @param idx1
	 * @param idx2
	 * @param data
	 * @param eid
	 * @param params
	 */
	@Override
	public void receive(byte[] src, int idx1, int idx2, long data, int eid, Object params) {

		// For internal use.
		if(enableRtcpMessaging) {
			// With messaging enabled but no handler set, every event is dropped silently,
			// including text messages and camera rotation.
			if (null==getRtcpMessageHandler()) return;

			// Only the listed event ids are forwarded; any other id is ignored. When
			// enableRtcpMessaging is false, nothing is forwarded at all.
			switch(eid)	{
			case PoaConst.RTCP_MESSAGE_RECEIVE:
			case PoaConst.RTCP_COMMAND_LOCK_CHANNEL:
			case PoaConst.RTCP_COMMAND_UNLOCK_CHANNEL:
			case PoaConst.RTCP_COMMAND_SEND_TEXT_ALL:
			case PoaConst.RTCP_COMMAND_SEND_TEXT:
			case PoaConst.RTCP_COMMAND_SEND_AUDIO_ALL:
			case PoaConst.RTCP_COMMAND_ANNOUNCE_STOPPED:
			case PoaConst.RTCP_COMMAND_CAMERA_ROTATED:
			case PoaConst.RTCP_COMMAND_JOIN_CHANNEL:
			case PoaConst.RTCP_COMMAND_LEAVE_CHANNEL:
			case PoaConst.RTCP_COMMAND_PEER_DOWNLOAD_LATENCY_CHANGED:
			case PoaConst.RTCP_COMMAND_SEND_READY_Q:
				getRtcpMessageHandler().receive(src, idx1, idx2, data, eid, params);
				break;
			}
		}
	}

	public void refreshCamera()
	{
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "refreshCamera : changingCamera="+changingCamera);

		// The flag is cleared later by the preview thread in startCameraPreview, so a second
		// refresh during a switch is ignored.
		if(!changingCamera)
		{
			changingCamera = true;

			changeCamera(Config.currentCamera);
		}
	}

	public void refreshCamera(SurfaceHolder previewSurfaceHolder)
	{		
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "refreshCamera with prviewSurfaceHolder changed");

		// The new holder must be stored before the refresh, because configurePreviewDisplay reads
		// it when no texture is set.
		this.previewSurfaceHolder = previewSurfaceHolder;
		refreshCamera();
	}

	public void refreshVideoSurfaceOfAnnouncer(SurfaceHolder playSurfaceHolder)
	{		
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "refreshVideoSurfaceOfAnnouncer");

		this.playSurfaceHolder = playSurfaceHolder;
		// Requires setVideoPlayer to have been called first.
		videoPlayer.updateSurcaeHolder(this.playSurfaceHolder);
	}

	public void refreshVideoSurfaceOfPlayer(SurfaceHolder playSurfaceHolder)
	{
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "refreshVideoSurfaceOfPlayer");

		this.playSurfaceHolder2 = playSurfaceHolder;
		// Goes through the RTCP handler's own video player, so a MediaSession must already be set.
		rtcpMessageHandler.getVideoPlayer().updateSurcaeHolder(this.playSurfaceHolder2);
	}

	/**
	 * Release all run time resources. 
	 */
	@Override
	public void release() 
	{
		if(Logger.isDebugEnabled())Logger.debug("Controller", "this.release : ");

		// The camera is released first, then the RTCP handler, then the listener handler is
		// stopped before it is released.
		releaseCamera();

		if(enableRtcpMessaging && null!=getRtcpMessageHandler()) {
			getRtcpMessageHandler().release();
		}

		if(listenerCallbackHandler != null) {
			listenerCallbackHandler.stop();
			listenerCallbackHandler.release();
		}
	}

	public void releaseCamera()
	{
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "releaseCamera : "+camera);

		if(camera != null)
		{
			synchronized(camera)
			{
				try
				{
					// The preview callback is cleared before stopPreview so no further frames are
					// delivered during teardown.
					camera.setPreviewCallback(null);
					camera.stopPreview();

					camera.release();
					camera = null;
				} catch(Exception e)
				{
					// On failure the field keeps the old Camera reference.
					Logger.error(getClass().getSimpleName(), "releaseCamera error", e);
				}
			}
		}
	}

	public abstract Bitmap captureVideo();

	/**
	 * Method to use for internal only.
	 * Sets every receiver status to the given value.
	 * @param value
	 * @return always true.
	 */
	public boolean resetReceiverMapValue(final String value) {

		if(Logger.isDebugEnabled())Logger.debug("Receiver", "Receiver : resetReceiverMapValue : "+value);

		synchronized(receiverStatusMap) {
			Iterator i = receiverStatusMap.keySet().iterator();
			String k = "";

			while(i.hasNext()) {
				k = (String)i.next();
				// Replacing the value of an existing key is not a structural change to a HashMap,
				// so it is allowed while iterating keySet.
				receiverStatusMap.put(k, value);
			}
			return true;
		}
	}

	public void resetVideoPlayStartSystemTimeAndTimeStamp() 
	{
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "resetVideoPlayStartSystemTimeAndTimeStamp");
	}

	public void sendCameraRotated()
	{
		// Skipped unless STARTED, so changeCamera can call it in any state.
		if (getState() != PoaConst.CONTROLLER_STATE_STARTED) return;

		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "sendCameraRotated");

		Map params = new HashMap();

		// The front camera is reported as "270" and any other camera as "90".
		String rotationDegreeStr = Config.currentCamera.equals("Face") ? "270" : "90";

		params.put("Degree", rotationDegreeStr);

		this.receive(null, 0, 0, 0, PoaConst.RTCP_COMMAND_CAMERA_ROTATED, params);
	}
	public void sendMessage(String senderId, String senderName, String receiverId, String receiverName, String message) {
		Map params = new HashMap();
		params.put("SenderID", senderId);
		params.put("SenderName", senderName);
		params.put("ReceiverID", receiverId);
		params.put("ReceiverName", receiverName);
		// Both send methods use MsgType "0" and go through receive, so they are dropped when RTCP
		// messaging is off or no handler is set.
		params.put("MsgType", "0");
		params.put("Message", message);
		this.receive(null, 0, 0, 0, PoaConst.RTCP_COMMAND_SEND_TEXT, params);
	}

	public void sendMessageToAll(String senderId, String senderName, String message) {
		Map params = new HashMap();
		params.put("SenderID", senderId);
		params.put("SenderName", senderName);
		params.put("MsgType", "0");
		params.put("Message", message);
		this.receive(null, 0, 0, 0, PoaConst.RTCP_COMMAND_SEND_TEXT_ALL, params);
	}

	public void setAgentHeader(String agentHeader)
	{
		this.agentHeader = agentHeader;
	}
	/**
	 * set application ID value
	 * @param appId
	 */
	public void setApplicationId(String appId) 
	{
		applicationId = appId;
	}

	public void setAudioBaseTS(long audioBaseTS) 
	{
		this.audioBaseTS = audioBaseTS;
	}

	public void setAudioHighPriority(boolean flag)
	{
		audioHighPriority = flag;
	}

	public void setAudioPlayer(AudioPlayer audioPlayer) 
	{
		this.audioPlayer = audioPlayer;
	}

	public void setAudioSocket(DatagramSocket audioSocket) {
		this.audioSocket = audioSocket;
	}

	public void setAuthKey1(String authKey1) {
		this.authKey1 = authKey1;
	}

	public void setAuthKey2(String authKey2) {
		this.authKey2 = authKey2;
	}

	public void setCNGEnabled(boolean cngEnabled) 
	{
		this.cngEnabled = cngEnabled;
	}

	public Camera setCamera(String cameraName) 
	{
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setCamera : Config.cameraRotation="+Config.cameraRotation+": Config.videoFrameRate="+Config.videoFrameRate+":camNum="+Camera.getNumberOfCameras()+":cameraName="+cameraName);

		// While STARTED with an open camera, asking for the current camera, or having fewer than
		// two cameras, returns the existing camera with no reopen.
		if(getState()==PoaConst.CONTROLLER_STATE_STARTED && null!=camera && (Config.currentCamera.equals(cameraName) || Camera.getNumberOfCameras() < 2)) return camera;

		// A request for "Face" on a one-camera device returns the current camera, which may be
		// null.
		if(Camera.getNumberOfCameras()==1 && cameraName.equalsIgnoreCase("Face")) return camera; //if no front cam return.

		// If a switch is already under way, the current camera, which may be null, is returned and
		// the request is dropped.
		if(!changingCamera)
		{
			changingCamera = true;

			try
			{
				// Written before changeCamera, which may overwrite it with "Back" when the front
				// camera is not available.
				Config.currentCamera = cameraName;

				changeCamera(cameraName);
			} 
			catch(Exception e){
				Logger.error(getClass().getSimpleName(), "setCamera error", e);

				// changeCamera threw, so no preview thread will clear the flag; it is cleared here
				// instead.
				changingCamera = false;
			}
		}

		return camera;
	}

	public void setCameraRotation(int cameraRotation) 
	{
		Config.cameraRotation = cameraRotation;
	}

	public void setCngEnabledSource(boolean cngEnabledSource) 
	{
		this.cngEnabledSource = cngEnabledSource;
	}
	public void setCryptoIV(byte[] cryptoIV) {
		this.cryptoIV = cryptoIV;
	}
	public void setDataSourceAddress(String dataSourceUrl) {

		this.dataSourceAddress = dataSourceUrl;
	}
	public void setDataSourcePort(int dataSourcePort) {

		this.dataSourcePort = dataSourcePort;
	}
	public void setDataSourceUri(String dataSourceUri) {

		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setDataSourceUri : "+dataSourceUri);

		try {
			// Accepted only while IDLE, STOPPED or INITIALIZED, and it moves the controller to
			// INITIALIZED, so it can be repeated until the session starts.
			if (state == PoaConst.CONTROLLER_STATE_IDLE 
					|| state == PoaConst.CONTROLLER_STATE_STOPPED 
					|| state == PoaConst.CONTROLLER_STATE_INITIALIZED) {

				this.dataSourceUri = dataSourceUri;
				this.state = PoaConst.CONTROLLER_STATE_INITIALIZED;
			} else {
				throw new IllegalStateException();
			}
		} catch (IllegalStateException ise) {
			// The bad state is reported through the subclass's onError as E0015. This method
			// declares nothing, so PoaException is unchecked and anything onError throws reaches
			// the caller.
			this.onError(new PoaException(new ErrorObject("E0015", "Illegal State : "+state), ise));
		}
	}

	/**
	 * Set Preset send qualities.
	 * @param sendingQuality
	 */
	public void setDefaultSendingQuality(int sendingQuality)
	{
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setDefaultSendingQuality : "+sendingQuality);

		// Only presets 100, 150, 200, 400 and 500 change Config; any other value leaves it as it
		// is, but the JPEG quality is still recomputed.
		switch(sendingQuality)
		{
		case 100:
			Config.videoBitrate     = 49152;
			Config.videoFrameRate   = 3;
			Config.videoIFrameRate  = 40;
			Config.audioBitrate 	= 16384;

			break;
		case 150:	
			Config.videoBitrate     = 49152;
			Config.videoFrameRate   = 4;
			Config.videoIFrameRate  = 40;
			Config.audioBitrate 	= 16384;

			break;
		case 200:	
			Config.videoBitrate     = 65536;
			Config.videoFrameRate   = 5;
			Config.videoIFrameRate  = 40;
			Config.audioBitrate 	= 16384;

			break;
		case 400:	
			Config.videoBitrate     = 307200;
			Config.videoFrameRate   = 10;
			Config.videoIFrameRate  = 30;
			Config.audioBitrate 	= 16384;
			break;
		case 500:	
			Config.videoBitrate     = 524288;
			Config.videoFrameRate   = 15;
			Config.videoIFrameRate  = 30;
			Config.audioBitrate 	= 16384;
			break;
		}

		computeJpegQuality();

		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setDefaultSendingQuality end : videoBitrate="+Config.videoBitrate+" : videoFrameRate="+Config.videoFrameRate+" : videoIFrameRate="+Config.videoIFrameRate+" : audioBitrate="+Config.audioBitrate);
	}

	public void setDownloadNetworkLatencyRate(int downloadRate) 
	{
		// Listener calls are throttled to one per 500 ms and receive the rate divided by 100, so
		// 75 arrives as 0.75. The peer report goes out only inside that throttled branch.
		if(onDownloadNetworkLatencyChangedListener != null
				&& System.currentTimeMillis() - lastDownloadLatencyTime > 500L) 
		{

			onDownloadNetworkLatencyChangedListener.onDownloadNetworkLatencyChanged((float)downloadRate / 100);
			lastDownloadLatencyTime = System.currentTimeMillis();

			reportNetworkLatencyRate(downloadRate);
		}

		// The raw rate is stored on every call, even when the callback was skipped.
		this.downloadNetworkLatencyRate = downloadRate;
	}

	public void setEchoCanceller(EchoCanceller echoCanceller) 
	{
		this.echoCanceller = echoCanceller;
	}
	public void setEchoCancelling(boolean echoCancelling) 
	{
		// The canceller is reset only when cancelling is switched on and one is set.
		if (echoCancelling && null != getEchoCanceller()) 
			getEchoCanceller().reset();

		this.echoCancelling = echoCancelling;
	}
	public void setEncryptionKey(String mobileAppEnc) 
	{
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setEncryptionKey");

		// null, a blank string or the literal text "null" turn encryption off; any other value is
		// decoded as hex.
		if(mobileAppEnc != null && !mobileAppEnc.trim().equals("") && !mobileAppEnc.trim().equalsIgnoreCase("null")) 
		{
			encryptionKey = Util.hexStrToByteArray(mobileAppEnc);
			enableDataEncryption = true;
		} 
		else 
		{
			encryptionKey = null;
			enableDataEncryption = false;
		}
	}

	public void setLicenseKey(String licenseKey) {

		this.licenseKey = licenseKey;
	}

	public void setMetaBaseTS(long metaBaseTS) 
	{
		this.metaBaseTS = metaBaseTS;
	}

	public void setOnBufferingUpdatedListener(OnBufferingUpdatedListener onBufferingUpdatedListener) {

		this.onBufferingUpdatedListener = onBufferingUpdatedListener;
	}

	public void setOnCameraChangedListener(OnCameraChangedListener onCameraChangedListener) {

		this.onCameraChangedListener = onCameraChangedListener;
	}

	public void setOnChannelJoinedListener(OnChannelJoinedListener onChannelJoinedListener) {

		this.onChannelJoinedListener = onChannelJoinedListener;
	}
	public void setOnChannelLeavedListener(OnChannelLeavedListener onChannelLeavedListener) {

		this.onChannelLeavedListener = onChannelLeavedListener;
	}
	public void setOnChannelLockedListener(OnChannelLockedListener onChannelLockedListener) {

		this.onChannelLockedListener = onChannelLockedListener;
	}
	public void setOnChannelUnlockedListener(OnChannelUnlockedListener onChannelUnlockedListener) {

		this.onChannelUnlockedListener = onChannelUnlockedListener;
	}
	public void setOnCompletedListener(OnCompletedListener onCompletedListener) {

		this.onCompletedListener = onCompletedListener;
	}
	public void setOnConnectedListener(OnConnectedListener onConnectedListener) {

		this.onConnectedListener = onConnectedListener;
	}

	public void setOnDownloadNetworkLatencyChangedListener(OnDownloadNetworkLatencyChangedListener onDownloadNetworkLatencyChangedListener) {

		this.onDownloadNetworkLatencyChangedListener = onDownloadNetworkLatencyChangedListener;
	}

	public void setOnErrorListener(OnErrorListener onErrorListener) {

		this.onErrorListener = onErrorListener;
	}

	public void setOnMessageReceivedListener(OnMessageReceivedListener onMessageReceivedListener) {

		this.onMessageReceivedListener = onMessageReceivedListener;
	}

	public void setOnPlaybackTimeUpdatedListener(OnPlaybackTimeUpdatedListener onPlaybackTimeUpdatedListener) {

		this.onPlaybackTimeUpdatedListener = onPlaybackTimeUpdatedListener;
	}

	public void setOnPlaybackTimestampUpdatedListener(OnPlaybackTimestampUpdatedListener onPlaybackTimestampUpdatedListener) {

		this.onPlaybackTimestampUpdatedListener = onPlaybackTimestampUpdatedListener;
	}

	public void setOnQListener(OnQListener onQListenerListener) {

		this.onQListener = onQListenerListener;
	}

	public void setOnReadyQListener(OnReadyQListener onReadyQListener) {

		this.onReadyQListener = onReadyQListener;
	}

	public void setOnSoughtListener(OnSoughtListener onSoughtListener) {

		this.onSoughtListener = onSoughtListener;
	}

	public void setOnStartedListener(OnStartedListener onStartedListener) {

		this.onStartedListener = onStartedListener;
	}

	public void setOnStatusUpdateListener(OnStatusUpdateListener onStatusUpdateListener) {

		this.onStatusUpdateListener = onStatusUpdateListener;
	}

	public void setOnStoppedListener(OnStoppedListener onStoppedListener) {

		this.onStoppedListener = onStoppedListener;
	}

	public void setOnTrackDataReceivedListener(
			OnTrackDataReceivedListener onTrackDataReceivedListener) {

		this.onTrackDataReceivedListener = onTrackDataReceivedListener;
	}

	public void setOnTrackDataRenderedListener(OnTrackDataRenderedListener onTrackDataRenderedListener) {

		this.onTrackDataRenderedListener = onTrackDataRenderedListener;
	}

	public void setOnUploadNetworkLatencyChangedListener(OnUploadNetworkLatencyChangedListener onUploadNetworkLatencyChangedListener) {

		this.onUploadNetworkLatencyChangedListener = onUploadNetworkLatencyChangedListener;
	}

	public void setPlayGLRenderer(GlRenderer playGLRenderer) 
	{
		this.playGLRenderer = playGLRenderer;
	}
	public void setPlayGLView(GLRenderView playGLView) 
	{
		this.playGLView = playGLView;
	}
	public void setPlaySurfaceHolder(SurfaceHolder playSurfaceHolder) 
	{
		this.playSurfaceHolder = playSurfaceHolder;
	}
	/**
	 * Second SurfaceHolder, used for player video.
	 * @param playSurfaceHolder2 the play surface holder2 to set
	 */
	public void setPlaySurfaceHolder2(SurfaceHolder playSurfaceHolder2) {
		this.playSurfaceHolder2 = playSurfaceHolder2;
	}

	public void setPlaySyncMode(int playSyncMode) 
	{
		this.playSyncMode = playSyncMode;
	}

	public void setPlayVolume(int playerVolume) 
	{
		int streamType;

		if (getAgentHeader().indexOf("SOS1") > 0)
		{
			streamType = AudioManager.STREAM_MUSIC;
		}
		else
		{
			streamType = AudioManager.STREAM_VOICE_CALL;
		}
		
		// A value of zero or below lowers the volume by one step and shows the system UI, rather
		// than setting it to 0.
		if (playerVolume <= 0) 
			audioManager.adjustStreamVolume(streamType, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
		else 
		{
			int max = audioManager.getStreamMaxVolume(streamType);
			// Converts the percentage to a stream index. Example: max 15 and 50 gives 7.5, which
			// rounds to 8.
			playerVolume = Math.round((float)max * playerVolume / 100);
			audioManager.setStreamVolume(streamType, playerVolume, AudioManager.FLAG_SHOW_UI);
		}
	}

	public void setPreviewSurfaceHolder(SurfaceHolder previewSurfaceHolder) {
		this.previewSurfaceHolder = previewSurfaceHolder;
	}

	public void setPreviewSurfaceTexture(Object previewSurfaceTexture) {
		this.previewSurfaceTexture = previewSurfaceTexture;
	}

	public void setRecvBufferingTime(int recvBufferingTime) 
	{

		// Zero turns buffering off and shrinks all four buffer sizes, but leaves recvBufferingTime
		// and userRequestedRecvBufferingTime as they were. A nonzero value stores both times and
		// leaves the sizes unchanged.
		if (recvBufferingTime == 0) 
		{ 
			enablePlayerBuffering = false;
			minAudioReceiveBufferSize = 4;
			maxAudioReceiveBufferSize = 30;
			minVideoReceiveBufferSize = 3;
			maxVideoReceiveBufferSize = 5;
		} 
		else 
		{
			enablePlayerBuffering = true;
			this.recvBufferingTime = recvBufferingTime;
			this.userRequestedRecvBufferingTime = recvBufferingTime;
		}
	}

	public void setRoundByteBufferManager(RoundByteBufferManager roundByteBufferManager)
	{
		this.roundByteBufferManager = roundByteBufferManager;
	}

	public void setRtcpMessageHandler(MediaSession messageHandler) {

		this.rtcpMessageHandler = messageHandler;
	}
	public void setRtsp(RtspClient rtsp) 
	{
		this.rtsp = rtsp;
	}
	public void setSendAudioChannelCount(int audioChannelCount)
	{
		if (audioChannelCount == 1)
		{
			Config.audioCapturingChannelConfig = 2;
		}
		else if (audioChannelCount == 2)
		{			
			// Stereo is refused for AMR, iLBC and Speex. Any count other than 1 or 2 is refused as
			// well.
			if(audioEncodingType == PoaConst.CODEC_AUDIO_AMR || audioEncodingType == PoaConst.CODEC_AUDIO_ILBC || audioEncodingType == PoaConst.CODEC_AUDIO_SPEEX) throw new UnsupportedFeatureException("unsupported audio channel count for chosen codec type.");
			Config.audioCapturingChannelConfig = 3;
		}
		else throw new UnsupportedFeatureException("unsupported audio channel count : "+audioChannelCount);
	}

	public void setSendAudioSampleRate(int audioSampleRate)
	{
		// AMR, iLBC and Speex accept only 8000 Hz; other codecs take any rate.
		if((audioEncodingType == PoaConst.CODEC_AUDIO_AMR || 
		        	audioEncodingType == PoaConst.CODEC_AUDIO_ILBC ||
		        	audioEncodingType == PoaConst.CODEC_AUDIO_SPEEX
		           ) && audioSampleRate != 8000)
			throw new UnsupportedFeatureException("unsupported audio sample rate for chosen codec type.");

		Config.audioCapturingSampleRate = audioSampleRate;
	}

	public void setSendBufferingTime(int sendingBuffering) 
	{
		announceWaitingMSec = sendingBuffering;
	}

	public void setSendFps(float frameRate) 
	{
		Config.videoFrameRate = frameRate;
		// Example: 0.5 fps turns audioHighPriority on and 1 fps turns it off.
		audioHighPriority = frameRate < 1;
	}

	public void setSendIframeInterval(int iframeInterval) 
	{
		Config.videoIFrameRate = iframeInterval;
	}
	public void setSendMediaCodec(String mediaCodec) {

		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setSendMediaCodec ::"+mediaCodec);

		// Anything that is not exactly two characters is rejected before any state changes.
		if (null == mediaCodec || mediaCodec.length() != 2) throw new UnsupportedFeatureException("invalid codec value chosen.");
		// Messaging is switched on first and switched back off only for "00". An exception thrown
		// for the audio character comes after the video type has already been changed.
		enableRtcpMessaging = true;
		// first char selects the video codec, second char the audio codec
		switch(mediaCodec.charAt(0)) {
		// '0' leaves the current codec type unchanged. The audio half has no case for '2', so '2'
		// there throws.
		case '0': break;
		case '1': 	videoEncodingType = PoaConst.CODEC_VIDEO_MJPEG; 	break;
		case '2': 	videoEncodingType = PoaConst.CODEC_VIDEO_MPEG4; 	break;
		case '3': 	videoEncodingType = PoaConst.CODEC_VIDEO_H264; 	break;
		default: throw new UnsupportedFeatureException("unsupported video codec chosen.");
		}

		switch(mediaCodec.charAt(1)) {
		case '0': break;
		case '1': 	audioEncodingType = PoaConst.CODEC_AUDIO_AAC; 	break;
		case '3': 	audioEncodingType = PoaConst.CODEC_AUDIO_AMR; 	break;
		case '4': 	audioEncodingType = PoaConst.CODEC_AUDIO_ILBC; 	break;
		case '5': 	audioEncodingType = PoaConst.CODEC_AUDIO_SPEEX; 	break;
		default: throw new UnsupportedFeatureException("unsupported audio codec chosen.");
		}
		if(mediaCodec.equals("00")) {
			announceAVType = PoaConst.AUDIO_VIDEO_NONE;
			enableRtcpMessaging = false;
		} else {
			// Example: "30" gives VIDEO_ONLY, "03" gives AUDIO_ONLY and "13" gives
			// AUDIO_VIDEO_ALL.
			announceAVType = 
				(mediaCodec.substring(0, 1).equals("0") ? PoaConst.AUDIO_ONLY : 
					(mediaCodec.substring(1, 2).equals("0") ? PoaConst.VIDEO_ONLY : PoaConst.AUDIO_VIDEO_ALL));
		}

		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setSendMediaCodec 2:: Config.announceAVType="+announceAVType);
	}

	public void setSendVideoBitrate(int videoBitrate) 
	{
		Config.videoBitrate = videoBitrate;
		// Only the bitrate triggers a new JPEG quality; the width and height setters below store
		// their values without recomputing it.
		computeJpegQuality();
	}

	public void setSendVideoHeight(int screenHeight) 
	{
		Config.videoHeight = screenHeight;
	}

	public void setSendVideoWidth(int screenWidth) 
	{
		Config.videoWidth = screenWidth;
	}

	public void setShiftTsValueForAudio(long shiftTsValueForAudio) 
	{
		this.shiftTsValueForAudio = shiftTsValueForAudio;
	}
	public void setShiftTsValueForMeta(long shiftTsValueForMeta) 
	{
		this.shiftTsValueForMeta = shiftTsValueForMeta;
	}
	public void setShiftTsValueForVideo(long shiftTsValueForVideo) 
	{
		this.shiftTsValueForVideo = shiftTsValueForVideo;
	}

	public void setSosModel(int sosModel) 
	{
		this.sosModel = sosModel;
		// SOS_MODEL_1 turns RTCP routing off and sets the audio send count to 1. Any other model
		// turns routing on with a count of 3.
		if (this.sosModel == PoaConst.SOS_MODEL_1) {
			enableRtcpMessaging = false;
			Config.multiSendCntForAudio = 1;
		}
		else {
			enableRtcpMessaging = true;
			Config.multiSendCntForAudio = 3;
		}
	}

	public void setSpeakerPhone(boolean speakerOn) 
	{
		if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setSpeakerPhone :: speakerOn="+speakerOn+" : this.getState()="+getState()+": getMode="+audioManager.getMode());

		// The special paths below run only for SOS_MODEL_2 and SOS_MODEL_2_1; every other model
		// goes straight to the final setSpeakerphoneOn.
		if (getSosModel() == PoaConst.SOS_MODEL_2 || getSosModel() == PoaConst.SOS_MODEL_2_1) {
			
			// Once capture has begun, and where the device needs it, the recorder is restarted,
			// the speaker is switched and the microphone is unmuted before returning.
			if (DeviceCharacteristicHandler.isEnableAudioRecorderRecreate() && this.getState() != PoaConst.CONTROLLER_STATE_IDLE && this.getState() != PoaConst.CONTROLLER_STATE_INITIALIZED ) 
			{
				if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setSpeakerPhone : case 1");

				AudioCapturer audioRecorder = AudioCapturer.getInstance();
				if (null != audioRecorder) audioRecorder.restart(audioManager);
				audioManager.setSpeakerphoneOn(speakerOn);
				audioManager.setMicrophoneMute(false);
				return;
			}
			
			// On an announcer that is turning the speaker on, playback is released, the route is
			// switched, and playback is restarted with start2.
			if (DeviceCharacteristicHandler.isEnableAudioTrackPauseAndPlay() && speakerOn
					&& getClass().getSuperclass().getSimpleName().equals("AnnouncerController") && this.getState() != PoaConst.CONTROLLER_STATE_IDLE && this.getState() != PoaConst.CONTROLLER_STATE_INITIALIZED ) 
			{
				if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setSpeakerPhone : case 2");
				if (null!=this.getAudioPlayer()) {
					this.getAudioPlayer().release2();
				}

				audioManager.setSpeakerphoneOn(speakerOn);

				if (null == this.getAudioPlayer()) return;
				this.getAudioPlayer().start2();

				return;
			}
			
			// On a player, both the session's audio player and this controller's player are
			// released around the switch and then restarted. getRtcpMessageHandler() is
			// dereferenced directly, so a MediaSession must be set.
			if (DeviceCharacteristicHandler.isEnableAudioTrackPauseAndPlay() && speakerOn
					&& getClass().getSuperclass().getSimpleName().equals("PlayerController")) 
			{
				if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setSpeakerPhone : case 3");
				if (null!=this.getRtcpMessageHandler().getAudioPlayer()) {
					this.getRtcpMessageHandler().getAudioPlayer().release2();
				}

				if (null!=this.getAudioPlayer()) {
					this.getAudioPlayer().release2();
				}

				audioManager.setSpeakerphoneOn(speakerOn);

				if (null!=this.getRtcpMessageHandler().getAudioPlayer()) {
					this.getRtcpMessageHandler().getAudioPlayer().start2();
				}
				
				if (null == this.getAudioPlayer()) return;
				this.getAudioPlayer().start2();
				return;
			}

			
			// When no earlier case returned, the tone hack runs before the speaker is turned off,
			// and control then falls through to the final switch.
			if(DeviceCharacteristicHandler.isEnableToneHack() && !speakerOn)
			{
				if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setSpeakerPhone : case 4");
				executeToneHack();
			}
			else
			{
				if(Logger.isDebugEnabled())Logger.debug(getClass().getSimpleName(), "setSpeakerPhone : case 5");
			}
		}

		audioManager.setSpeakerphoneOn(speakerOn);
	}

	public synchronized void setState(int state) 
	{
		this.state = state;
	}
	public void setStopDroppingVideoFrameDueToNetworkLatency(boolean stopVideoDropping)
	{
		this.stopDroppingVideoFrameDueToNetworkLatency = stopVideoDropping;
	}

	public void setUiMessageHandler(Handler uiMessageHandler) {

		this.uiMessageHandler = uiMessageHandler;
		// Also initialises the Statistics singleton with this handler and this controller.
		Statistics.getInstance().initialize(uiMessageHandler, this);
	}

	public void setUploadNetworkLatencyRate(int uploadRate) 
	{
		// Throttled to one callback per 500 ms, like the download version. Unlike it, nothing is
		// reported to peers.
		if(onUploadNetworkLatencyChangedListener != null
				&& System.currentTimeMillis() - lastUploadLatencyTime > 500L) 
		{
			onUploadNetworkLatencyChangedListener.onUploadNetworkLatencyChanged((float)uploadRate / 100);
			lastUploadLatencyTime = System.currentTimeMillis();
		}

		this.uploadNetworkLatencyRate = uploadRate;
	}
	public void setUserId(String uid) 
	{
		this.userId = uid;
	}
	public void setUserName(String uname) 
	{
		this.userName = uname;
	}

	public void setVADEnabled(boolean vadEnabled) 
	{
		this.vadEnabled = vadEnabled;
	}

	public void setVadEnabledSource(boolean vadEnabledSource) 
	{
		this.vadEnabledSource = vadEnabledSource;
	}

	public void setVideoBaseTS(long videoBaseTS) 
	{
		this.videoBaseTS = videoBaseTS;
	}

	public void setVideoPlayer(VideoPlayer videoPlayer)
	{
		this.videoPlayer = videoPlayer; 
	}
	public void setVideoSocket(DatagramSocket videoSocket) {
		this.videoSocket = videoSocket;
	}
	/**
	 * Set Camera Zoom ratio. 
	 * @param zoomRate
	 */
	public void setZoomRate(float zoomRate) 
	{
		if(null!=camera)
		{
			// Applied only when a camera is open.
			CameraManager.setCameraZoom(zoomRate, camera);
		}
		this.zoomRate = zoomRate;
	}


	/**
	 * Enables audio for models above 100, computes the dummy audio history limit
	 * and starts the RTCP message handler when RTCP messaging is enabled.
	 */
	@Override
	public void start() 
	{
		// Any model above SOS_MODEL_1 forces audio on, whatever enableAudio set earlier.
		if(getSosModel() > PoaConst.SOS_MODEL_1) audioEnabled = true;
		// Audit duration in seconds, times 50, times the tolerance as a fraction. Example: 3000 ms
		// and a tolerance of 20 give 3 * 50 * 0.2 = 30.
		dummyAudioPlayedHistoryLimit =  (new Float(Config.networkLatencyAuditDuration / 1000 * 50 * (Config.networkLatencyToleranceRate / 100.0f))).intValue();

		if(enableRtcpMessaging) 
		{
			// Unlike stop(), there is no null check here, so a MediaSession must be set before
			// start when messaging is enabled.
			getRtcpMessageHandler().start();
		}
	}
	
	/** 
	 * Stops the RTCP message handler, frees the decoded video buffer and releases the camera.
	 */
	@Override
	public void stop() 
	{
		if(enableRtcpMessaging && null!=getRtcpMessageHandler()) {
			getRtcpMessageHandler().stop();
		}

		// Frees the decoded-video buffer before the camera is released; the buffer is reallocated
		// on demand by initRoundByteBufferForDecodedVideo.
		uninitRoundByteBufferForDecodedVideo();
		releaseCamera();
	}
	
	/**
	 * Toggles the speakerphone off and on again, keeping its original state.
	 */
	public void turnSpeakerOnOffForCapturerDeviceBugWorkAround() 
	{
		boolean isSpeakerPhoneOn = audioManager.isSpeakerphoneOn();

		audioManager.setSpeakerphoneOn(!isSpeakerPhoneOn);
		audioManager.setSpeakerphoneOn(isSpeakerPhoneOn);
	}
	/**
	 * Uninit RoundByteBuffer for decoded image
	 */
	public void uninitRoundByteBufferForDecodedVideo() 
	{
		// Releases the buffer only when both the manager and its "DECODED_VIDEO" buffer exist, so
		// repeated calls do nothing.
		if (null!=getRoundByteBufferForDecodedVideo())
		{
			getRoundByteBufferManager().release("DECODED_VIDEO");
		}
	}
}
