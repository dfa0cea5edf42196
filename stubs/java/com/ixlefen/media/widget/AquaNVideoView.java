// Stand-in for the player SDK's video view (vendor renderer and decoder, not available): it
// decodes nothing and keeps a position clock that runs while "playing", at the playback rate,
// and calls the listeners the controllers wait for (opened, prepared, play state, completion).
package com.ixlefen.media.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ixlefen.media.dao.AquaNTrackInfo;
import com.ixlefen.media.dao.AquaNVideoPlayListArray;
import com.ixlefen.media.dao.AquaNVideoPlayListItem;
import com.peldavo.nplayer.media.TrackInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class AquaNVideoView extends FrameLayout implements AquaNMediaController.MediaPlayerControl, AquaNMediaController.ABRepeatControl {

	public static final int MEDIA_INFO_OPENSTATE_OPENED = 0x10000002;
	public static final int MEDIA_INFO_OPENSTATE_CLOSED = 0x10000003;
	public static final int MEDIA_INFO_PLAYSTATE_PLAYING = 0x10000011;
	public static final int MEDIA_INFO_PLAYSTATE_PAUSED = 0x10000012;
	public static final int MEDIA_INFO_PLAYSTATE_STOPPED = 0x10000013;
	public static final int MEDIA_INFO_PLAYBACK_RATE_UPDATE = 0x10000020;

	public interface OnCompletionListener { void onCompletion(AquaNVideoView v); }
	public interface OnErrorListener { boolean onError(AquaNVideoView v, int what, int extra); }
	public interface OnPreparedListener { void onPrepared(AquaNVideoView v); }
	public interface OnVideoSizeChangedListener { void onVideoSizeChanged(AquaNVideoView v, int w, int h); }
	public interface OnPrepareListener { boolean onPrepare(AquaNVideoView v, String path, boolean render); }
	public interface OnShowUIListener { void onShowUI(); void onHideUI(); }
	public interface OnScalingModeChangedListener { void onScalingModeChanged(int mode); }
	public interface OnSubtitleDownloadListener { void onSubtitleDownloadComplete(AquaNVideoView v); }
	public interface OnInfoListener { boolean onInfo(AquaNVideoView v, int what, int extra); }
	public interface OnABRepeatListener { void onABRepeatStart(); void onABRepeatEnd(); void onSetABRepeatStart(); void onSetABRepeatEnd(); }

	/** The track selection of the engine. */
	public class NMediaPlayer {
		public void selectTrack(int index) { if (index >= 0 && index < tracks.size()) tracks.get(index).setEnabled(true); }
		public void deselectTrack(int index) { if (index >= 0 && index < tracks.size()) tracks.get(index).setEnabled(false); }
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final NMediaPlayer nPlayer = new NMediaPlayer();
	private final ArrayList<AquaNTrackInfo> tracks = new ArrayList<AquaNTrackInfo>();
	private final ArrayList<TrackInfo> subtitleTracks = new ArrayList<TrackInfo>();
	private final HashMap<String, String> subtitles = new HashMap<String, String>();
	private AquaNVideoPlayListArray playList = new AquaNVideoPlayListArray();

	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;
	private OnPreparedListener preparedListener;
	private OnInfoListener infoListener;
	private OnSubtitleDownloadListener subtitleListener;
	private OnABRepeatListener abListener;

	private String path;
	private boolean videoRender = true;
	private int openState = MEDIA_INFO_OPENSTATE_CLOSED;
	private double duration = 0;
	private double basePos = 0;
	private long playStart = 0;
	private boolean playing = false;
	private double rate = 1.0;
	private boolean looping = false;
	private int abMode = 2;
	private double abStart = 0, abEnd = 0;
	private boolean uiVisible = true;
	private int scalingMode = 1;
	private double audioDelay = 0, audioBoost = 0, subtitleDelay = 0;
	private boolean hwDecoding = true;
	private int hideTime = 3000;

	private final Runnable endCheck = new Runnable() {
		@Override
		public void run() {
			if (!playing) return;
			double pos = getCurrentPosition();
			if (abMode == 1 && abEnd > abStart && pos >= abEnd) {
				seekTo(abStart);
			} else if (duration > 0 && pos >= duration) {
				if (looping) {
					seekTo(0);
				} else {
					basePos = duration;
					playing = false;
					info(MEDIA_INFO_PLAYSTATE_STOPPED);
					if (completionListener != null) completionListener.onCompletion(AquaNVideoView.this);
					return;
				}
			}
			handler.postDelayed(this, 100);
		}
	};

	public AquaNVideoView(Context context) {
		super(context);
	}

	public AquaNVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// ---------------------------------------------------------------- opening

	/** Opens path (a file or an address); the length is the one the phone's media player tells for it. */
	public void setVideoPath(String path, boolean videoRender) {
		stopPlayback();
		this.path = path;
		this.videoRender = videoRender;
		duration = readDuration(path);
		basePos = 0;
		handler.post(new Runnable() {
			@Override
			public void run() {
				openState = MEDIA_INFO_OPENSTATE_OPENED;
				info(MEDIA_INFO_OPENSTATE_OPENED);
				if (preparedListener != null) preparedListener.onPrepared(AquaNVideoView.this);
			}
		});
	}

	public void setVideoPath(String path) {
		setVideoPath(path, true);
	}

	private static double readDuration(String path) {
		MediaPlayer p = new MediaPlayer();
		try {
			p.setDataSource(path);
			p.prepare();
			return Math.max(p.getDuration(), 0);
		} catch (Exception e) {
			return 0;
		} finally {
			p.release();
		}
	}

	public String getVideoPath() { return path; }

	public void stopPlayback() {
		if (openState == MEDIA_INFO_OPENSTATE_CLOSED) return;
		basePos = getCurrentPosition();
		playing = false;
		handler.removeCallbacks(endCheck);
		openState = MEDIA_INFO_OPENSTATE_CLOSED;
		info(MEDIA_INFO_PLAYSTATE_STOPPED);
		info(MEDIA_INFO_OPENSTATE_CLOSED);
	}

	public int getOpenState() { return openState; }

	public void addSubtitleSource(String url, String mime) {
		subtitles.put(url, mime);
		subtitleTracks.add(new TrackInfo(url, mime));
		tracks.add(new AquaNTrackInfo(url, 3));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (subtitleListener != null) subtitleListener.onSubtitleDownloadComplete(AquaNVideoView.this);
			}
		});
	}

	private void info(int what) {
		if (infoListener != null) infoListener.onInfo(this, what, 0);
	}

	// ---------------------------------------------------------------- clock

	@Override
	public void start() {
		if (openState != MEDIA_INFO_OPENSTATE_OPENED || playing) return;
		if (duration > 0 && basePos >= duration) basePos = 0;
		playStart = SystemClock.uptimeMillis();
		playing = true;
		info(MEDIA_INFO_PLAYSTATE_PLAYING);
		handler.postDelayed(endCheck, 100);
	}

	@Override
	public void pause() {
		if (!playing) return;
		basePos = getCurrentPosition();
		playing = false;
		handler.removeCallbacks(endCheck);
		info(MEDIA_INFO_PLAYSTATE_PAUSED);
	}

	@Override
	public double getCurrentPosition() {
		double pos = basePos;
		if (playing) pos += (SystemClock.uptimeMillis() - playStart) * rate;
		return duration > 0 ? Math.min(pos, duration) : pos;
	}

	@Override
	public double getDuration() { return duration; }

	@Override
	public void seekTo(double pos) {
		if (pos < 0) pos = 0;
		if (duration > 0 && pos > duration) pos = duration;
		basePos = pos;
		playStart = SystemClock.uptimeMillis();
	}

	@Override
	public void seekTo(double pos, double startTime, double endTime) { seekTo(pos); }

	@Override
	public double getPlaybackRate() { return rate; }

	@Override
	public void setPlaybackRate(double r) {
		basePos = getCurrentPosition();
		playStart = SystemClock.uptimeMillis();
		rate = r;
		info(MEDIA_INFO_PLAYBACK_RATE_UPDATE);
	}

	@Override
	public boolean isPlaying() { return playing; }
	@Override
	public boolean canPause() { return true; }
	@Override
	public boolean canSeekBackward() { return true; }
	@Override
	public boolean canSeekForward() { return true; }

	// ---------------------------------------------------------------- play list

	@Override
	public void playMediaPlayItem(AquaNVideoPlayListItem item) {
		playList.setCurrentItem(item);
		setVideoPath(item.getUrl(), videoRender);
		info(901);
	}

	@Override
	public void setMediaListRepeat(boolean repeat) { playList.setMediaListRepeat(repeat); }
	@Override
	public AquaNVideoPlayListArray getMediaPlayerPlayList() { return playList; }
	public void setMediaPlayerPlayList(AquaNVideoPlayListArray list) { playList = list; }
	@Override
	public void setLooping(boolean looping) { this.looping = looping; }

	@Override
	public void playPrevFile() { step(-1); }
	@Override
	public void playNextFile() { step(1); }

	private void step(int d) {
		int n = playList.getCount();
		if (n == 0) return;
		int i = playList.indexOf(playList.getCurrentItem()) + d;
		if (i < 0 || i >= n) {
			if (!playList.getMediaListRepeat()) return;
			i = (i + n) % n;
		}
		playMediaPlayItem(playList.itemAtIndex(i));
	}

	@Override
	public void setControllerHideTime(int time) { hideTime = time; }
	@Override
	public void updateHideUITime() { }

	// ---------------------------------------------------------------- A-B repeat

	@Override
	public void setABRepeatMode(int mode) {
		abMode = mode;
		if (abListener != null) { if (mode == 1) abListener.onABRepeatStart(); else abListener.onABRepeatEnd(); }
	}
	@Override
	public void setABRepeatStartPosition(double pos) { abStart = pos; if (abListener != null) abListener.onSetABRepeatStart(); }
	@Override
	public void setABRepeatEndPostion(double pos) { abEnd = pos; if (abListener != null) abListener.onSetABRepeatEnd(); }
	@Override
	public double getABRepeatStartPosition() { return abStart; }
	@Override
	public double getABRepeatEndPosition() { return abEnd; }
	@Override
	public boolean isABRepeatMode() { return abMode == 1; }
	@Override
	public void setOnABRepeatListener(OnABRepeatListener l) { abListener = l; }

	// ---------------------------------------------------------------- display and tracks

	public boolean getMediaControllerVisible() { return uiVisible; }
	public void showUI() { uiVisible = true; }
	public void hideUI() { uiVisible = false; }
	public int getScalingMode() { return scalingMode; }
	public void toggleScreen() { scalingMode = scalingMode % 3 + 1; }
	public void recalcLayout() { requestLayout(); }
	public int getVideoWidth() { return videoRender ? getWidth() : 0; }
	public int getVideoHeight() { return videoRender ? getHeight() : 0; }
	public ArrayList<TrackInfo> getSubtitleTrackInfos() { return subtitleTracks; }
	public void selectSubtitleTrack(int index, boolean select) {
		if (index >= 0 && index < subtitleTracks.size()) subtitleTracks.get(index).setEnabled(select);
	}
	public ArrayList<AquaNTrackInfo> getTrackInfos() { return tracks; }
	public NMediaPlayer getNMediaPlayer() { return nPlayer; }
	public double getAudioDelayTime() { return audioDelay; }
	public void setAudioDelayTime(double d) { audioDelay = d; }
	public double getAudioBoost() { return audioBoost; }
	public void setAudioBoost(double b) { audioBoost = b; }
	public double getSubtitleDelay() { return subtitleDelay; }
	public void setSubtitleDelay(double d) { subtitleDelay = d; }
	public boolean isHardwareVideoDecodingEnabled() { return hwDecoding; }
	public void setHardwareVideoDecodingEnabled(boolean b) { hwDecoding = b; }

	public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
	public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
	public void setOnPreparedListener(OnPreparedListener l) { preparedListener = l; }
	public void setOnInfoListener(OnInfoListener l) { infoListener = l; }
	public void setOnSubtitleDownloadListener(OnSubtitleDownloadListener l) { subtitleListener = l; }
}
