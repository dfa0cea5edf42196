// Stand-in for the player SDK's simple player (vendor engine, not available). As an Activity it
// plays the "url" extra (a cdnmp:// address, see AquaWebPlayer) through the stand-in view and
// returns RESULT_OK on back; getInstance(activity) gives the embedded form whose view a screen
// adds itself, with start/pause/seek/speed and a finish listener.
package com.ixlefen.aquaplayer.player;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixlefen.dao.PlayerInfo;
import com.ixlefen.media.widget.AquaNVideoView;
import com.ixlefen.movieplayer.onFinish;

public class Player2 extends Activity implements AquaNVideoView.OnCompletionListener, AquaNVideoView.OnPreparedListener {

	private static Player2 instance;

	private AquaNVideoView videoView;
	private Activity host;
	private onFinish finishListener;
	private boolean autoStart;

	/** The embedded player of activity (a new one when the activity changes). */
	public static synchronized Player2 getInstance(Activity activity) {
		if (instance == null || instance.host != activity) {
			instance = new Player2();
			instance.host = activity;
			instance.attachView(activity);
		}
		return instance;
	}

	private void attachView(Context context) {
		videoView = new AquaNVideoView(context);
		videoView.setOnCompletionListener(this);
		videoView.setOnPreparedListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		attachView(this);
		setContentView(videoView);
		String url = new PlayerInfo(getIntent().getStringExtra("url"), false, null).get("url");
		if (url == null) {
			setResult(RESULT_OK, getIntent().putExtra("error", 400));
			finish();
			return;
		}
		autoStart = true;
		videoView.setVideoPath(url, true);
	}

	@Override
	public void onBackPressed() {
		videoView.stopPlayback();
		setResult(RESULT_OK);
		finish();
	}

	public AquaNVideoView getVideoView() { return videoView; }

	public void setOnFinish(onFinish listener) { finishListener = listener; }

	public void start() { videoView.start(); }

	public void pause() { videoView.pause(); }

	public boolean isPlaying() { return videoView.isPlaying(); }

	public void seekTo(int ms) { videoView.seekTo(ms); }

	public int getCurrentPosition() { return (int) videoView.getCurrentPosition(); }

	public int getDuration() { return (int) videoView.getDuration(); }

	public void setPlaybackParams(float speed) { videoView.setPlaybackRate(speed); }

	@Override
	public void onPrepared(AquaNVideoView v) {
		if (autoStart) v.start();
	}

	@Override
	public void onCompletion(AquaNVideoView v) {
		if (finishListener != null) finishListener.Finish();
	}
}
