/*
 * Connects a screen of buttons, a speed spinner and status labels to one PlayerController. User
 * actions become controller calls, and controller callbacks become Messages for a Handler that
 * updates the views. onCreate finds the views, builds the Handler and loads the stream preference.
 * onStart runs initPlayer, which creates and configures the controller once. onDestroy releases
 * the controller and closes its audio socket. playbackPosition is shared state: the time listener
 * writes it, the seek buttons and start read it, and stopPlayback resets it to 0.
 */
package com.zalmemex.tblock.poa.ui;

import android.app.Activity;
import android.app.ProgressDialog;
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

import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.HashMap;


/**
 * Serves as the click listener for all five buttons and as the item listener for the speed
 * spinner, so onClick and onItemSelected dispatch on the view id or spinner position.
 */
public class PlayerActivity extends Activity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

	/**
	 * Created on the first onStart by initPlayer and kept for the life of the activity. Every
	 * button, spinner and listener path uses this one instance.
	 */
	PlayerController playerController            =  null;
	Statistics statistics                        =  null;
	ProgressDialog progressDialog;
	TextView statusText;          //상태표시(버퍼링 )
	TextView statValue1;
	TextView statValue2;
	TextView statValue3;
	TextView statValue4;
	TextView statValue5;
	TextView statValue6;

	TextView counterText;
	Button playButton;
	Button stopButton;
	Button seekForwardButton;
	Button seekBackwardButton;
	Button configButton;
	/**
	 * Latest time reported by playbackTimeListener. Seek buttons offset it by 10 and a start
	 * resumes from it, so after stopPlayback playback begins again at 0.
	 */
	float playbackPosition;
	Spinner speedSpinner;
	/**
	 * Spinner entries, parsed to float on selection: positive values go to forward and zero or
	 * negative values go to rewind.
	 */
	String[] speedValues = { "1", "2", "3", "-3", "-2", "-1" };

	// Surface
	SurfaceView surfaceView;
	SurfaceHolder surfaceHolder;

	// handler
	protected Handler    handler;
	/**
	 * Set to this in onCreate and passed as the context of the error alert box in the Handler.
	 */
	private   PlayerActivity  activity;

	/**
	 * Flipped after each config press. The controller receives the value held before the flip.
	 */
	boolean audioEnabled = false;

	// onClick
	@Override
	public void onClick(View v) {
		// Branches on the clicked view id; ids not listed here are ignored.
		switch (v.getId()) {
		case R.id.play_button:
			if( Logger.isDebugEnabled( ) ) Logger.debug( this.getClass( ).getSimpleName( ), "onClick : play_button" );
			togglePlayback();
			break;

		case R.id.stop_button:
			if( Logger.isDebugEnabled( ) ) Logger.debug( this.getClass( ).getSimpleName( ), "onClick : stop_button" );
			this.stopPlayback();
			// Deselects the play button at once, while the MESSAGE_PROGRESS_DIALOG_END sent by
			// stopPlayback is handled later on the Handler.
			this.playButton.setSelected( false );
			break;
		case R.id.config_button:
			if( Logger.isDebugEnabled( ) ) Logger.debug( this.getClass( ).getSimpleName( ), "onClick : config_button" );
			// Worked example: on the first press audioEnabled is false, so enableAudio(false) is
			// called and the field becomes true; the second press calls enableAudio(true).
			playerController.enableAudio( audioEnabled );
			audioEnabled = !audioEnabled;
			break;

		case  R.id.seekForward_button:
			if( Logger.isDebugEnabled( ) ) Logger.debug( this.getClass( ).getSimpleName( ), "onClick : seekForward_button :" + (this.playbackPosition + 10) );
			// With playbackPosition at 42.5, seekTo receives 52.5; the backward button would send
			// 32.5.
			this.playerController.seekTo( this.playbackPosition + 10 );
			break;

		case  R.id.seekBackward_button:
			if( Logger.isDebugEnabled( ) ) Logger.debug( this.getClass( ).getSimpleName( ), "onClick : seekBackward_button :" + (this.playbackPosition - 10) );
			this.playerController.seekTo( this.playbackPosition - 10 );
			break;
		}
	}



	/*============================================================================================================
	 * player control method
	 * ===========================================================================================================	
	 */
	private void togglePlayback( ) {
		// Starting, stopping and socket binding run on a new thread each press, so the UI thread
		// is not blocked; view changes are posted to the Handler instead.
		new Thread(new Runnable(){
			@Override
			public void run( ) {
				// state 1003: currently playing
				if( playerController.getState( ) == PoaConst.CONTROLLER_STATE_STARTED  ) {
					Message m   = Message.obtain( );
					m.what    = PoaConst.MESSAGE_PAUSE;
					// The pause message is queued before stop so the play button deselects even
					// while stop is still running.
					handler.sendMessage( m );
					playerController.stop( );
				} 
				else {
					Message m      = Message.obtain();
					m.what       = PoaConst.MESSAGE_START;
					handler.sendMessage(m);

					// Each start resets the source to the local UDP address before the socket and
					// prepare steps.
					playerController.setDataSourceUri("udp://127.0.0.1");

					DatagramSocket audioSocket = null; 

					try {
						// Audio is bound to local UDP port 5555 (the socket of an earlier play is
						// reused); if binding fails the exception is printed, the play button is
						// reset and playback does not start.
						audioSocket  = playerController.getAudioSocket( );
						if( audioSocket == null || audioSocket.isClosed( ) ) audioSocket  = new DatagramSocket(5555);
					} catch (SocketException e) { e.printStackTrace( ); handler.sendEmptyMessage( PoaConst.MESSAGE_PAUSE ); return; }

					// Hands the bound or reused socket to the controller, so its next
					// getAudioSocket call returns the same socket.
					playerController.setAudioSocket(audioSocket);

					HashMap selectedStreams = new HashMap();
					// prepare receives an empty map, then start resumes from playbackPosition,
					// which is 0 after a stop.
					playerController.prepare(selectedStreams);
					playerController.start(playbackPosition);
				}
			}
		}).start();	
	}

	//set playControllser property and license
	private void initPlayer( ) {
		//Progressdialog
		if( this.progressDialog != null ) {
			// Any dialog still open from an earlier run is dismissed before setup, so only one
			// progress dialog exists at a time.
			this.progressDialog.dismiss( );
			this.progressDialog = null;
		}
		try {
			// The null check lets repeated onStart calls reuse the controller, so listeners are
			// registered and settings applied only once.
			if( playerController == null ) {
				playerController =  PlayerControllerFactory. getPlayerController( null, null, this);

				playerController.setApplicationId( "YOUR_APPLICATION_ID" ); 
				playerController.setLicenseKey( "YOUR_LICENSE_KEY" );

				// Each registered listener turns a controller event into a Message or a log line;
				// see the listener fields below.
				playerController.setOnStartedListener( startedListener );
				playerController.setOnBufferingUpdatedListener( bufferingListener );
				playerController.setOnConnectedListener( connectedListener );

				playerController.setOnPlaybackTimeUpdatedListener( playbackTimeListener );

				playerController.setOnErrorListener( errorListener );
				playerController.setOnStoppedListener( stoppedListener );
				playerController.setOnCompletedListener( completedListener );
				
				playerController.setOnTrackDataReceivedListener( trackDataListener );
				
				playerController.setOnPlaybackTimestampUpdatedListener( timestampListener );
				
				playerController.setSendMediaCodec( "00" );
				
				// Receive-side audio settings: 16-bit samples, one channel, 8000 Hz. The local
				// audio port 9999 here is separate from the socket that togglePlayback binds to
				// 5555.
				playerController.setRecvBufferingTime( 0 );
				playerController.setAuthKey1( "root" );
				playerController.setAuthKey2( "YOUR_AUTH_KEY2" );
				
				playerController.setRecvMediaCodec( "05" );
				playerController.setRecvAudioBitPerSample( 16 );
				playerController.setRecvAudioChannelCount( 1 );
				playerController.setRecvAudioSampleRate( 8000 );
				playerController.setAudioLocalPort( 9999 );
			}
		} catch (Exception e) {
			// Any exception from the factory or a setter is logged and swallowed, so onStart still
			// completes.
			if( Logger.isErrorEnabled( ) ) Logger.error( this.getClass( ).getSimpleName(), this.getClass( ).getSimpleName() + ": onStart : " + "error occured!!  ", e );			
		} 
	}

	/** 
	 * MediaPlayer를 중지 상태로 만듭니다.    
	 * */
	private void stopPlayback(){
		// The end-of-dialog message is queued first, so any progress dialog closes even if stop
		// throws.
		Message m = Message.obtain( );
		m.what = PoaConst.MESSAGE_PROGRESS_DIALOG_END;
		this.handler.sendMessage( m );

		if (Logger.isDebugEnabled( )) Logger.debug( this.getClass( ).getSimpleName( ), "stop called" );
		try {
			if( playerController != null ) {
				playerController.stop( );
				// Resetting only after a successful stop keeps the old position if stop throws.
				this.playbackPosition = 0;
			}
		} catch (Exception e) {
			if( Logger.isErrorEnabled( ) ) Logger.error( this.getClass( ).getSimpleName( ), this.getClass( ).getSimpleName() + " : " + "error occured!! ", e );
		}
	}

	// 재생시 사용중인 시스템 자원 중 해제되어야할 자원들을 해제합니다.(메모리 반환.)  
	public void releasePlayer( ) {
		try{
			// MESSAGE_STOP makes the Handler clear the status text and deselect the play button,
			// even if release then fails.
			Message m = Message.obtain( );
			m.what = PoaConst.MESSAGE_STOP;
			this.handler.sendMessage( m );

			if( Logger.isDebugEnabled( ) ) Logger.debug( this.getClass( ).getSimpleName( ), "release"); 
			if( playerController != null ) {
				// release is called without stop; onDestroy relies on this method before closing
				// the audio socket.
				playerController.release( );
			}
		} catch (Exception e) {
			if( Logger.isErrorEnabled( ) ) Logger.error( this.getClass( ).getSimpleName( ), this.getClass( ).getSimpleName() + " : " + "error occured!! ", e );
		}
	}



	// createHandler 
	protected void createHandler( ) {
		// Built with the no-argument constructor during onCreate, so handleMessage runs on the
		// main thread's looper; this is where every view update happens.
		this.handler = new Handler( ) {
			@Override
			public void handleMessage( Message msg ) {
				// error
				if( msg.what == PoaConst.MESSAGE_ERROR ) {
					if( progressDialog != null ) {
						progressDialog.dismiss( );
						progressDialog = null;
					}
					playButton.setSelected( false );
					statusText.setText( "" );
					// The bundle keys "errorCode" and "message" match those written by
					// errorListener.
					Util.showAlertbox( "Error", msg.getData( ).getString( "errorCode" ) + " : " + msg.getData( ).getString( "message" ), activity, null, -1, false);
				}

				else if( msg.what == PoaConst.MESSAGE_BUFFERING ) {
					// The dialog stays up while buffering reports 0 and is dismissed on the first
					// positive percentage.
					if( progressDialog != null && msg.arg1 > 0 ) {
						progressDialog.dismiss( );
						progressDialog = null;
					}   
					statusText.setText( "buffering " + msg.arg1 + "%" );
					// Worked example: 45 shows "buffering 45%"; 100 first shows "buffering 100%",
					// then the text is cleared at once.
					if( msg.arg1 >= 100) {
						statusText.setText( "" );
					}
				}
				else if( msg.what == PoaConst.MESSAGE_PLAY_TIME ) {
					// Shows the integer arg1 of the message as plain text.
					counterText.setText( "" + msg.arg1 );
				}
				else if( msg.what == PoaConst.MESSAGE_PROGRESS_DIALOG_BEGIN )
					progressDialog = ProgressDialog.show( PlayerActivity.this, "", "Connecting..." );
				else if( msg.what == PoaConst.MESSAGE_PROGRESS_DIALOG_END ){
					if( progressDialog != null) {
						progressDialog.dismiss( );
						progressDialog = null;
					}
				}
				else if( msg.what == PoaConst.MESSAGE_STOP || msg.what == PoaConst.MESSAGE_PAUSE ) {
					// Stop and pause share one result: empty status and an unselected play button.
					statusText.setText( "" );
					playButton.setSelected( false );
				}
				else if( msg.what == PoaConst.MESSAGE_START ) {
					playButton.setSelected( true );
				}

				// nothing is shown for these messages
				else if( msg.what == PoaConst.MESSAGE_STATISTICS_UPDATE_AUDIO_PLAY ){
				}
				else if( msg.what == PoaConst.MESSAGE_STATISTICS_UPDATE_VIDEO_PLAY ){
				}
				// sysinfo clear
				else if( msg.what == PoaConst.MESSAGE_STATISTICS_RESET_ALL ){
					// Each statistics label is reset to a dash.
					statValue1.setText( "-" );
					statValue2.setText( "-" );
					statValue3.setText( "-" );
					statValue4.setText( "-" );
					statValue5.setText( "-" );
					statValue6.setText( "-" );
				}
			}
		};
	}



	// loadConfig
	protected void loadConfig( ) {
		// Uses the stored "playUri" if present, otherwise keeps the current static streamUrl, so a
		// missing preference leaves the default unchanged.
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences( getBaseContext( ) );
		PoaUiConfig.streamUrl        =  pref.getString( "playUri", PoaUiConfig.streamUrl );

		if( Logger.isDebugEnabled( ) ) Logger.debug( "PoaUiConfig", "playUri = " + PoaUiConfig.streamUrl );
	}

	// onItemSelected
	@Override
	public void onItemSelected( AdapterView<?> parent, View view, int pos, long id ) {
		if( Logger.isDebugEnabled( ) ) Logger.debug( "onItemSelected", "onItemSelected : " + this.speedValues[pos] );
		// Worked example: position 4 holds "-2", parsed to -2.0 and passed unchanged to rewind;
		// position 0 gives forward(1.0).
		float t = (new Float( this.speedValues[pos] )).floatValue( );
		if( t > 0 ) {
			this.playerController.forward( t );
		} else {
			this.playerController.rewind( t );
		}
	}

	// onNothingSelected
	@Override
	public void onNothingSelected( AdapterView<?> arg0 ) {
		// No speed change is made when the selection is cleared.
		if( Logger.isDebugEnabled( ) ) Logger.debug( "onNothingSelected", "onNothingSelected" );
		// do nothing
	}

	/* Activity listener */
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if( Logger.isDebugEnabled( ) ) Logger.debug( this.getClass( ).getSimpleName( ), "onCreate called" );
		super.onCreate(savedInstanceState);

		// setContentView
		setContentView( R.layout.player );

		// Kept so the anonymous Handler can pass the activity as alert context.
		this.activity              = this;//player
		this.statusText           = (TextView)findViewById(R.id.buffering_text);
		this.playButton          = (Button)findViewById(R.id.play_button);
		this.stopButton          = (Button)findViewById(R.id.stop_button);
		this.playButton.setOnClickListener( this );
		this.stopButton.setOnClickListener( this );

		this.configButton          = (Button)findViewById(R.id.config_button);
		this.configButton.setOnClickListener( this );

		this.seekForwardButton         = (Button)findViewById(R.id.seekForward_button);
		this.seekForwardButton.setOnClickListener( this );

		this.seekBackwardButton         = (Button)findViewById(R.id.seekBackward_button);
		this.seekBackwardButton.setOnClickListener( this );

		this.statValue1            = (TextView)findViewById(R.id.bitrate_info_value);
		this.statValue2            = (TextView)findViewById(R.id.duration_info_value);
		this.statValue3            = (TextView)findViewById(R.id.track_info_value);
		this.statValue4            = (TextView)findViewById(R.id.video_info_value);
		this.statValue5            = (TextView)findViewById(R.id.width_info_value);
		this.statValue6            = (TextView)findViewById(R.id.time_info_value);
		this.counterText            = (TextView)findViewById(R.id.index_text);
		this.surfaceView    = (SurfaceView)findViewById(R.id.playerSurfaceView);

		// speedSpinner
		this.speedSpinner       = (Spinner)findViewById( R.id.spin );
		this.speedSpinner.setOnItemSelectedListener( this );

		// The adapter wraps speedValues directly, so spinner positions map one to one onto that
		// array.
		ArrayAdapter adapter = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item, this.speedValues );
		adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		this.speedSpinner.setAdapter( adapter );

		this.surfaceHolder = this.surfaceView.getHolder( );

		// The Handler is created here, before onStart runs initPlayer, so controller callbacks
		// never find it null.
		createHandler();
		loadConfig();

		// The spinner is wired up but hidden, so the user cannot pick a speed from it.
		speedSpinner.setVisibility(View.INVISIBLE);
	}

	// onStart
	@Override
	public void onStart( ) { //player
		if( Logger.isDebugEnabled( ) ) Logger.debug( this.getClass( ).getSimpleName( ), "onStart : " + Util.getNetworkTypeName(this) );
		super.onStart( );
		// Runs every time the activity starts; after the first time it only dismisses a leftover
		// dialog.
		initPlayer( );
	}

	// onStop
	@Override
	public void onStop( ) {
		if( Logger.isDebugEnabled( ) ) Logger.debug( this.getClass( ).getSimpleName( ), "onStop" );
		super.onStop( );
	}

	// onPause
	@Override
	public void onPause( ){
		if( Logger.isDebugEnabled( ) ) Logger.debug( this.getClass( ).getSimpleName( ), "onPause" );		
		super.onPause( );
	}    

	// onDestroy
	@Override
	public void onDestroy( ) {
		if( Logger.isDebugEnabled( ) ) Logger.debug( this.getClass( ).getSimpleName( ), "onDestroy" );
		// The controller is released first, then its socket is closed, freeing the UDP port bound
		// by togglePlayback.
		releasePlayer( );
		if( playerController != null && playerController.getAudioSocket( ) != null ) playerController.getAudioSocket( ).close( );
		super.onDestroy( );
	}

	/*=========================================================
	 * Player Listener 구현.
	 * ==========================================================*/
	public OnPlaybackTimeUpdatedListener playbackTimeListener = new OnPlaybackTimeUpdatedListener( ) {
		@Override
		public void onPlaybackTimeUpdated(float playbackTime) {
			// Stores the latest time, later read by the seek buttons and by start.
			playbackPosition = playbackTime;
		}
	};

	public OnStartedListener startedListener = new OnStartedListener( ) {
		@Override
		public void onStarted(long videoBaseTs, long audioBaseTs, long metaBaseTs){
			if( Logger.isDebugEnabled( ) ) Logger.debug( "onStarted", "videoBaseTS=" + videoBaseTs + ", audioBaseTS=" + audioBaseTs + ", metaBaseTS=" + metaBaseTs );            
		}
	};

	public OnBufferingUpdatedListener bufferingListener = new OnBufferingUpdatedListener( ) {
		@Override
		public void onBufferingUpdate(int percent) {
			// The buffering percentage travels in arg1 to the Handler, which controls both the
			// dialog and the status text.
			Message m = Message.obtain( );
			m.what  = PoaConst.MESSAGE_BUFFERING;
			m.arg1 = percent;
			handler.sendMessage(m);
		}
	};

	public OnConnectedListener connectedListener = new OnConnectedListener( ) {
		@Override
		public void onConnected() {
			if( Logger.isDebugEnabled( ) ) Logger.debug( "OnConnectedListener", "OnConnectedListener :" );
		}
	};
	public OnCompletedListener completedListener = new OnCompletedListener( ) {
		@Override
		public void onCompleted() {
			if( Logger.isDebugEnabled( ) ) Logger.debug( "OnCompletionListener", "OnCompletionListener : " );
			Message m = Message.obtain( );
			// Completion and stop both send MESSAGE_STOP, so the UI resets the same way whichever
			// event ends playback.
			m.what = PoaConst.MESSAGE_STOP;
			handler.sendMessage( m );
		}
	};
	public OnStoppedListener stoppedListener = new OnStoppedListener() {
		@Override
		public void onStopped() {
			// Logs the controller state at the moment the stop callback fires.
			if( Logger.isDebugEnabled( ) ) Logger.debug( this.getClass( ).getSimpleName( ), "onStopped :" + playerController.getState( ) );
			Message m = Message.obtain( );
			m.what = PoaConst.MESSAGE_STOP;
			handler.sendMessage( m );
		}
	};

	/**
	 * Ignores every frame it receives.
	 */
	public OnVideoFrameReceivedListener videoFrameListener = new OnVideoFrameReceivedListener() {
		@Override
		public void onVideoFrameReceived(byte[] frame, int offset, int length) {
		}
	};
	public OnErrorListener errorListener = new OnErrorListener() {
		@Override
		public void onError(String errorCode, String message) {
			if( Logger.isDebugEnabled( ) ) Logger.debug( "OnErrorListener", "OnErrorListener : errorCode=" + errorCode + " : message=" + message );
			// The code and text go into a Bundle, since the Handler reads them back by key to
			// build the alert.
			Message m = Message.obtain( );
			m.what = PoaConst.MESSAGE_ERROR;
			Bundle b = new Bundle( );
			b.putString("errorCode", errorCode );
			b.putString( "message", message );
			m.setData( b );
			handler.sendMessage( m );
		}
	};

	public OnTrackDataReceivedListener trackDataListener = new OnTrackDataReceivedListener( ) {
		@Override
		public void onTrackDataReceived( int trackType, byte[] trackData, int offset, int length, long timestamp) {
			if( Logger.isDebugEnabled( ) ) {
				Logger.debug("onTrackDataReceivedListener", "trackType=" + trackType );
			}
			// log the payload of track type 9 as text
			if ( trackType == 9 ) {

				// The slice from offset to offset plus length is copied into its own array. It is
				// then decoded with the platform default charset for the log.
				byte[] ttData = new byte[length];
				System.arraycopy( trackData, offset, ttData, 0, length );
				if( Logger.isDebugEnabled( ) ){
					Logger.debug("onTrackDataReceivedListener", new String( ttData ) );
				}
			}
		}
	};
	
	public OnPlaybackTimestampUpdatedListener timestampListener = new OnPlaybackTimestampUpdatedListener( ) {
		// Timestamp updates are accepted and ignored.
		@Override
		public void onPlaybackTimestampUpdated( int track, long timestamp) {
		}
	};


};
