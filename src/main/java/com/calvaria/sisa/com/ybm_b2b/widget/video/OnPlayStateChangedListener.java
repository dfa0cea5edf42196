/*
 * Callbacks for a media player's lifecycle: prepared, completed, released, and failed with an
 * ErrorReason.
 */
package com.calvaria.sisa.com.ybm_b2b.widget.video;

import android.media.MediaPlayer;

public interface OnPlayStateChangedListener {

    void onMediaPrepared(MediaPlayer mp);

    void onCompletion();

    void onReleased();

    void onError(final ErrorReason reason);
}
