/*
 * Callbacks for playback events: playing, paused, stopped, buffering percent, seek completion and
 * position changes.
 */
package com.calvaria.sisa.com.ybm_b2b.widget.video;

public interface OnPlaybackEventListener {
    void onPlaying();

    void onPaused();

    void onStopped();

    void onBufferingUpdate(final int percent);

    void onSeekComplete();

    void onPositionChanged(final int position);
}
