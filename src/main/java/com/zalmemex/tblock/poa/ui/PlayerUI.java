/*
 * Runs a video player screen that drives a PlayerController from button, spinner and lifecycle
 * events, and shows its state in views. onCreate binds the views and builds the Handler. onStart
 * creates and configures the controller once, and onDestroy releases it. Listeners do not update
 * views themselves; they post Message objects that handleMessage applies to the play button,
 * buffering text, progress dialog and statistics labels. The playbackTime field is shared: the
 * time listener writes it, start and seek read it, and stopPlayback resets it.
 */
package com.zalmemex.tblock.poa.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixlefen.sdk.R;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.poa.core.PlayerControllerFactory;
import com.zalmemex.tblock.poa.core.PoaConst;
import com.zalmemex.tblock.poa.core.Statistics;
import com.zalmemex.tblock.poa.core.controller.PlayerController;
import com.zalmemex.tblock.poa.core.listener.OnBufferingUpdatedListener;
import com.zalmemex.tblock.poa.core.listener.OnCompletedListener;
import com.zalmemex.tblock.poa.core.listener.OnConnectedListener;
import com.zalmemex.tblock.poa.core.listener.OnErrorListener;
import com.zalmemex.tblock.poa.core.listener.OnPlaybackTimeUpdatedListener;
import com.zalmemex.tblock.poa.core.listener.OnPlaybackTimestampUpdatedListener;
import com.zalmemex.tblock.poa.core.listener.OnStartedListener;
import com.zalmemex.tblock.poa.core.listener.OnStoppedListener;
import com.zalmemex.tblock.poa.core.listener.OnTrackDataReceivedListener;
import com.zalmemex.tblock.poa.core.listener.OnVideoFrameReceivedListener;

import java.util.HashMap;

/**
 * @brief POA Player 사용 예제
 */
public class PlayerUI extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {
	/**
	 * Built by createHandler in onCreate. Every listener and startPlayback's worker thread send
	 * messages here, and the controller factory also receives it.
	 */
	protected Handler handler;
	TextView bufferingText;
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;
	Button stopButton;
	Button playButton;
    Button configButton;
    Button seekForwardButton;
    Button seekBackwardButton;
	Spinner speedSpinner;

	TextView bitrateView;
    TextView durationInfoView;
    TextView trackInfoView;
    TextView videoInfoView;
    TextView widthInfoView;
    TextView timeInfoView;
    TextView indexText;

	/**
	 * Stays null until initPlayer runs from onStart. The seek, config and speed handlers call it
	 * without a null check, so they assume initPlayer has already created it.
	 */
	PlayerController playerController = null;
	/**
	 * Holds the latest position the controller reported. startPlayback resumes from it, the seek
	 * buttons offset it by 10, and stopPlayback sets it to 0.
	 */
	float playbackTime;
	Statistics statistics = null;
	ProgressDialog progressDialog;
	/**
	 * Holds the spinner entries. onItemSelected parses the chosen entry and calls forward for
	 * positive values or rewind for negative ones; for example, position 3 yields -3 and calls
	 * rewind(-3).
	 */
	String[] speedValues = {"1", "2", "3", "-3", "-2", "-1"};
    /**
     * Flips after each config click, so successive clicks pass false, true, false and so on to
     * enableAudio.
     */
    boolean audioEnabled = false;

	/**
	 * Set to this in onCreate and used as the context for alert boxes shown from the handler and
	 * from onClick.
	 */
	private PlayerUI activity;
	
	public OnPlaybackTimeUpdatedListener playbackTimeListener = new OnPlaybackTimeUpdatedListener() {
		
		@Override
		public void onPlaybackTimeUpdated(float playbackTime) {
			// Only stores the value and sends no message, so no view shows it; later start and
			// seek calls read it.
			PlayerUI.this.playbackTime = playbackTime;
		}
	};
	
	public OnBufferingUpdatedListener bufferingListener = new OnBufferingUpdatedListener(){

		@Override
		public void onBufferingUpdate(int percent) {
			// Sends the percent in arg1. The handler writes it as text and closes the connecting
			// dialog once the value is above 0.
			Message msg = Message.obtain();
			msg.what = PoaConst.MESSAGE_BUFFERING;
			msg.arg1 = percent;
			handler.sendMessage(msg);
		}
	};

	public OnConnectedListener connectedListener = new OnConnectedListener(){
		@Override
		public void onConnected() { 
			if(Logger.isDebugEnabled()) Logger.debug("OnConnectedListener", "OnConnectedListener :" );
		}
	};
	
	public OnCompletedListener completedListener = new OnCompletedListener(){
		@Override
		public void onCompleted() {
			if(Logger.isDebugEnabled()) Logger.debug("OnCompletionListener", "OnCompletionListener : ");
			// Handles completion exactly like a stop: the handler clears the buffering text and
			// deselects the play button.
			Message msg = Message.obtain();
			msg.what = PoaConst.MESSAGE_STOP;
			handler.sendMessage(msg);
		}
	};
	
	public OnStoppedListener stoppedListener = new OnStoppedListener() {
		
		@Override
		public void onStopped() {
			// Reads the controller state only for this log line.
			if(Logger.isDebugEnabled()) Logger.debug(getClass().getSimpleName(), "onStopped :" +  playerController.getState() );
			Message msg = Message.obtain();
			msg.what = PoaConst.MESSAGE_STOP;
			handler.sendMessage(msg);
		}
	};
	
	public OnVideoFrameReceivedListener videoFrameListener = new OnVideoFrameReceivedListener() {
		
		@Override
		public void onVideoFrameReceived(byte[] buffer, int bodySize, int flag) {
		}
	};
	
	public OnErrorListener errorListener = new OnErrorListener(){
		@Override
		public void onError(String errorCode, String message) {
			if(Logger.isDebugEnabled()) Logger.debug("OnErrorListener", "OnErrorListener : errorCode=" + errorCode + " : message=" + message);
			// Puts both strings in the message Bundle under the keys errorCode and message, which
			// handleMessage reads back to build the alert.
			Message msg = Message.obtain();
			msg.what = PoaConst.MESSAGE_ERROR;
			Bundle data = new Bundle();
			data.putString("errorCode", errorCode);
			data.putString("message", message);
			msg.setData(data);
			handler.sendMessage(msg);
		}
	};
	
	public OnTrackDataReceivedListener trackDataListener = new OnTrackDataReceivedListener() {
		
		@Override
		public void onTrackDataReceived(int trackType, byte[] data, int offset, int length, long ts) {
			if(Logger.isDebugEnabled()) Logger.debug("onTrackDataReceivedListener", "trackType=" + trackType);
			// track type 9 carries text data, which is logged
			if( trackType == 9 ){
				// Copies only the length bytes that start at offset, so the logged String covers
				// just that slice of data, decoded with the platform default charset.
				byte[] temp = new byte[length];
				System.arraycopy(data, offset, temp, 0, length);
				if(Logger.isDebugEnabled()) Logger.debug("onTrackDataReceivedListener", new String(temp));
			}
		}
	};
	
	public OnPlaybackTimestampUpdatedListener timestampListener = new OnPlaybackTimestampUpdatedListener(){
		@Override
		public void onPlaybackTimestampUpdated(int index, long timestamp) {
			
		}
	};
	
	public OnStartedListener startedListener = new OnStartedListener(){
		@Override
		public void onStarted(long videoBaseTS, long audioBaseTS,	long metaBaseTS) {
			if(Logger.isDebugEnabled()) Logger.debug("onStarted", "videoBaseTS=" + videoBaseTS + ", audioBaseTS=" + audioBaseTS + ", metaBaseTS=" + metaBaseTS);
		}
		
		
	};

	
	/**
	 * Toggles playback on a new thread. If the controller is started, the UI is told to pause and
	 * the controller stops. Otherwise the UI is marked started, the saved URI is set as the
	 * source, and playback is prepared and started from playbackTime. In both branches the UI
	 * message is sent before the controller call.
	 */
	private void startPlayback(){
		new Thread( new Runnable(){
			public void run() {
				// state 1003: playing, so this click stops playback
				if(playerController.getState() == PoaConst.CONTROLLER_STATE_STARTED){
					Message msg = Message.obtain();
					msg.what = PoaConst.MESSAGE_PAUSE;
					handler.sendMessage(msg);
					
					// This stop leaves playbackTime as it is, unlike stopPlayback, so the next
					// play click resumes from the last reported time.
					playerController.stop();
				} else {
					Message msg = Message.obtain();
					msg.what = PoaConst.MESSAGE_START;
					handler.sendMessage(msg);

					// streamUrl is either the value loadSavedUri read in onCreate or its default.
					playerController.setDataSourceUri(PoaUiConfig.streamUrl);

					// 옵션 설정
					HashMap<String, Object> option = new HashMap<String, Object>();
					
					// prepare gets an empty option map. start then uses playbackTime, which is 0
					// after a stop-button press, or the last reported time after a toggle stop.
					playerController.prepare(option);
					playerController.start(playbackTime) ;
				}
			}
		}).start();
	}
	
	/**
	 * Opens the URI settings screen and finishes this activity. With CLEAR_TOP and SINGLE_TOP, an
	 * existing settings instance on the back stack is brought forward instead of a new one being
	 * stacked.
	 */
	private void openConfig(){
		Intent i = new Intent(this, PlayUriSettingsActivity.class);	
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		this.startActivity(i);
		finish();
	}
	

	/**
	 * Dismisses any leftover connecting dialog, then creates and wires the controller only when
	 * the field is null, so repeated onStart calls reuse one controller. Any exception is logged
	 * and swallowed; if the factory call throws, playerController stays null.
	 */
	private void initPlayer(){
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		try{
			if(playerController == null){
				// The factory receives the surface holder, this activity's handler and this
				// activity as context.
				playerController = PlayerControllerFactory.getPlayerController(surfaceHolder , handler, this);
				playerController.setApplicationId("YOUR_APPLICATION_ID");
				playerController.setLicenseKey("YOUR_LICENSE_KEY");

				// All listeners are registered here in onStart, before any play click can reach
				// startPlayback.
				playerController.setOnStartedListener(startedListener);
				playerController.setOnBufferingUpdatedListener(bufferingListener);
				playerController.setOnConnectedListener(connectedListener);
				playerController.setOnPlaybackTimeUpdatedListener(playbackTimeListener);
				playerController.setOnErrorListener(errorListener);
				playerController.setOnStoppedListener(stoppedListener);
				playerController.setOnCompletedListener(completedListener);
				playerController.setOnTrackDataReceivedListener(trackDataListener);
				playerController.setOnPlaybackTimestampUpdatedListener(timestampListener);
				
				playerController.setSendMediaCodec("00");
				playerController.setRecvBufferingTime(0);
				playerController.setAuthKey1("YOUR_AUTH_KEY_1");
				playerController.setAuthKey2("YOUR_AUTH_KEY_2") ;
			}
		}catch(Exception e){
			if(Logger.isErrorEnabled()) Logger.error(getClass().getSimpleName(), getClass().getSimpleName() + ": onStart : error occured!!  ", e);
		}
	}
	
	/**
	 * Closes the connecting dialog through the handler, stops the controller and sets playbackTime
	 * to 0, so the next play starts at time 0. Exceptions are only logged.
	 */
	private void stopPlayback(){
		Message msg = Message.obtain();
		msg.what = PoaConst.MESSAGE_PROGRESS_DIALOG_END;
		handler.sendMessage(msg);
				
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"stop called");
		try{
			if(playerController != null) {
				playerController.stop();
				playbackTime = 0;
			}
		}catch(Exception e){
			if(Logger.isErrorEnabled()) Logger.error(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " : error occured!! ", e);
		}
	}
	
	/**
	 * Sends a stop message so the button resets, then releases the controller. onDestroy calls it
	 * before super.onDestroy.
	 */
	public void releasePlayer(){
		try{
			Message msg = Message.obtain();
			msg.what = PoaConst.MESSAGE_STOP;
			handler.sendMessage(msg);
			
			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(),"release");
			if(playerController != null) playerController.release();
		}catch(Exception e){
			if(Logger.isErrorEnabled()) Logger.error(this.getClass().getSimpleName(), this.getClass().getSimpleName() + " : error occured!! ", e);
		}
	}


	/**
	 * Builds the handler that turns listener messages into view updates. Handler() binds to the
	 * looper of the thread that creates it, here the main thread in onCreate. It must be created
	 * after the views are found, because its branches use them.
	 */
	protected void createHandler () {
		handler = new Handler () {
			
			@Override
			public void handleMessage(Message msg) {
				// error
				if(PoaConst.MESSAGE_ERROR == msg.what){
					// On an error the dialog closes, the button and text reset, and an alert shows
					// "errorCode : message" taken from the Bundle.
					if(progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					
					playButton.setSelected(false);
					bufferingText.setText("");
					Util.showAlertbox("Error", msg.getData().getString("errorCode")+" : "+msg.getData().getString("message"), activity, null, -1, false);
				}
				// buffering progress
				else if(PoaConst.MESSAGE_BUFFERING == msg.what){
					// An arg1 of 0 keeps the dialog open and any positive percent closes it. A
					// value of 100 or more then clears the text just written; for example, 45
					// shows "buffering 45%" and 100 shows nothing.
					if( (progressDialog != null) && (msg.arg1 > 0) ) {
						progressDialog.dismiss();
						progressDialog = null;
					}

					bufferingText.setText("buffering "+msg.arg1+"%");
					
					if(msg.arg1 >= 100) bufferingText.setText("");
				}
				else if(PoaConst.MESSAGE_PLAY_TIME == msg.what){
					indexText.setText(""+msg.arg1);
				}								
				else if(PoaConst.MESSAGE_PROGRESS_DIALOG_BEGIN == msg.what){
					// This is the only place a dialog is created. The end message, errors,
					// buffering above 0 and initPlayer all dismiss it.
					progressDialog = ProgressDialog.show(PlayerUI.this, "", "Connecting...");
				}				
				else if (PoaConst.MESSAGE_PROGRESS_DIALOG_END == msg.what) {
					if(progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
				}
				else if (PoaConst.MESSAGE_PAUSE == msg.what || PoaConst.MESSAGE_STOP == msg.what) {
					// Pause and stop share one branch, so both leave the same UI state.
					bufferingText.setText("");
					playButton.setSelected(false);
				}
				else if (PoaConst.MESSAGE_START == msg.what) {
					playButton.setSelected(true);
				}
				else if (PoaConst.MESSAGE_STATISTICS_UPDATE_AUDIO_PLAY == msg.what) {
				}
				else if (PoaConst.MESSAGE_STATISTICS_UPDATE_VIDEO_PLAY == msg.what) {
				}
				else if (PoaConst.MESSAGE_STATISTICS_RESET_ALL == msg.what) {
					// Resets every statistics label to a dash.
					bitrateView.setText("-");
			        durationInfoView.setText("-");
			        trackInfoView.setText("-");
			        videoInfoView.setText("-");
			        widthInfoView.setText("-");
			        timeInfoView.setText("-");
				}
			}
		};

	}

	/**
	 * Overwrites the static streamUrl with the saved playUri preference and keeps the current
	 * value when that key is absent.
	 */
	protected void loadSavedUri() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

		PoaUiConfig.streamUrl = sp.getString("playUri", PoaUiConfig.streamUrl);

		if(Logger.isDebugEnabled()) Logger.debug("PoaUiConfig", "playUri = " + PoaUiConfig.streamUrl);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		switch(id){
		case R.id.play_button:
			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "onClick : play_button");

			startPlayback();
			break;
		case R.id.stop_button:
			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "onClick : stop_button");

			stopPlayback();
			// Deselects the button here at once, as well as when the stop message arrives.
			playButton.setSelected(false);
			
			break;
		case R.id.seekForward_button:
			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "onClick : seekForward_button :"+(playbackTime+10));
			// Seeks 10 from the last reported position; for example, 42.5 gives 52.5 here and 32.5
			// for the backward button.
			playerController.seekTo(playbackTime+10);

			break;
		case R.id.seekBackward_button:
			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "onClick : seekBackward_button :"+(playbackTime-10));
			playerController.seekTo(playbackTime-10);

			break;
		case R.id.config_button:
			if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "onClick : config_button");
			// settings are only reachable while the player is in state 1000 or 1005
			if(playerController.getState() == PoaConst.CONTROLLER_STATE_IDLE || playerController.getState() == PoaConst.CONTROLLER_STATE_STOPPED)
				openConfig();
			else
				Util.showAlertbox("Alert", "Player를 정지한 후 이용해주세요.", activity, null, -1, false);
            // Runs whether or not the settings screen opened, so every config click also toggles
            // audio.
            playerController.enableAudio(audioEnabled);
            audioEnabled = !audioEnabled;
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "onCreate called");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player);

		activity = this;
		bufferingText = (TextView) this.findViewById(R.id.buffering_text);

		// 버튼.
		playButton = (Button) this.findViewById(R.id.play_button);
		stopButton = (Button) this.findViewById(R.id.stop_button);
		configButton = (Button) this.findViewById(R.id.config_button);

		// Listeners for button.
		playButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
		configButton.setOnClickListener(this);

		seekForwardButton = (Button) this.findViewById(R.id.seekForward_button);
	    seekBackwardButton = (Button) this.findViewById(R.id.seekBackward_button);
	    seekForwardButton.setOnClickListener(this);
	    seekBackwardButton.setOnClickListener(this);

		bitrateView = (TextView) this.findViewById(R.id.bitrate_info_value);
        durationInfoView = (TextView) this.findViewById(R.id.duration_info_value);
        trackInfoView = (TextView) this.findViewById(R.id.track_info_value);
        videoInfoView = (TextView) this.findViewById(R.id.video_info_value);
        widthInfoView = (TextView) this.findViewById(R.id.width_info_value);
		timeInfoView = (TextView) this.findViewById(R.id.time_info_value);
        indexText = (TextView) this.findViewById(R.id.index_text);

		// PlayerController
		surfaceView = (SurfaceView) this.findViewById(R.id.playerSurfaceView);

		speedSpinner = (Spinner) this.findViewById(R.id.spin);
		speedSpinner.setOnItemSelectedListener(this);

		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, speedValues);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		speedSpinner.setAdapter(spinnerAdapter);

		surfaceHolder = surfaceView.getHolder();

		// The handler is built only after all the views it uses are bound. loadSavedUri reads the
		// URI before any play click can use it.
		createHandler();
		loadSavedUri();
		speedSpinner.setVisibility(android.view.View.INVISIBLE);
	}

	@Override
	public void onDestroy() {
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "onDestroy");
		// Releases the controller before super.onDestroy.
		releasePlayer();
	    super.onDestroy();
	}
	
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(Logger.isDebugEnabled()) Logger.debug("onItemSelected", "onItemSelected : " + speedValues[position]);
		// Parses the chosen entry; for example, "2" calls forward(2.0) and "-1" calls rewind(-1.0)
		// with the negative value unchanged.
		float f = new Float(speedValues[position]).floatValue();
		if(f > 0.0f) playerController.forward(f);
		else playerController.rewind(f);
	}

	public void onNothingSelected(AdapterView<?> parent) {
		if(Logger.isDebugEnabled()) Logger.debug("onNothingSelected", "onNothingSelected");
	}

	@Override
	public void onPause() {
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "onPause");
	    super.onPause();
	    
	}
	
	@Override
	public void onStart() {
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "onStart : "+Util.getNetworkTypeName(this));
		super.onStart();
		// initPlayer runs on every start, but its null check creates the controller only the first
		// time.
		initPlayer();
	}

	@Override
	public void onStop() {
		if(Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "onStop");
		super.onStop();
	}
}
