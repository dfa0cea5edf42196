package com.calvaria.sisa.com.ybm_b2b.widget.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Video view drawn on a TextureView, backed by a MediaPlayer. Play state goes to
 * OnPlayStateChangedListener and playback events to OnPlaybackEventListener.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mediaPlayer;
    private Surface surface;
    private boolean prepared;
    private boolean startWhenPrepared;
    private OnPlayStateChangedListener onPlayStateChangedListener;
    private OnPlaybackEventListener onPlaybackEventListener;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setOnPlayStateChangedListener(OnPlayStateChangedListener listener) {
        this.onPlayStateChangedListener = listener;
    }

    public void setOnPlaybackEventListener(OnPlaybackEventListener listener) {
        this.onPlaybackEventListener = listener;
    }

    /**
     * Releases any earlier player and prepares the new source asynchronously.
     */
    public void setVideoPath(String path) {
        release();
        prepared = false;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
        } catch (Exception e) {
            if (onPlayStateChangedListener != null) onPlayStateChangedListener.onError(ErrorReason.NETWORK);
            return;
        }
        if (surface != null) mediaPlayer.setSurface(surface);
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (onPlayStateChangedListener != null) onPlayStateChangedListener.onMediaPrepared(mp);
            if (startWhenPrepared) start();
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (onPlayStateChangedListener != null) onPlayStateChangedListener.onCompletion();
            if (onPlaybackEventListener != null) onPlaybackEventListener.onStopped();
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (onPlayStateChangedListener != null) onPlayStateChangedListener.onError(ErrorReason.NETWORK);
            return true;
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> {
            if (onPlaybackEventListener != null) onPlaybackEventListener.onBufferingUpdate(percent);
        });
        mediaPlayer.setOnSeekCompleteListener(mp -> {
            if (onPlaybackEventListener != null) onPlaybackEventListener.onSeekComplete();
        });
        mediaPlayer.prepareAsync();
    }

    public void start() {
        if (mediaPlayer == null) return;
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        mediaPlayer.start();
        if (onPlaybackEventListener != null) onPlaybackEventListener.onPlaying();
    }

    public void pause() {
        startWhenPrepared = false;
        if (mediaPlayer == null || !prepared) return;
        mediaPlayer.pause();
        if (onPlaybackEventListener != null) onPlaybackEventListener.onPaused();
    }

    public void seekTo(int msec) {
        if (mediaPlayer == null || !prepared) return;
        mediaPlayer.seekTo(msec);
        if (onPlaybackEventListener != null) onPlaybackEventListener.onPositionChanged(msec);
    }

    /**
     * Changes the playback rate (API 23+); the player keeps its play or pause state.
     */
    public void setPlaybackSpeed(float speed) {
        if (mediaPlayer == null || !prepared) return;
        boolean wasPlaying = mediaPlayer.isPlaying();
        mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        if (!wasPlaying && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : 0;
    }

    public void release() {
        if (mediaPlayer == null) return;
        mediaPlayer.release();
        mediaPlayer = null;
        prepared = false;
        if (onPlayStateChangedListener != null) onPlayStateChangedListener.onReleased();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) mediaPlayer.setSurface(null);
        if (surface != null) surface.release();
        surface = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
