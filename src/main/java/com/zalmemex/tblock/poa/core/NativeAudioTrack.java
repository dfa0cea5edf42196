/*
 * Wraps the native-audio-track library: creation, write and the playback controls are native.
 * onPeriodicNotification is a public Java method that logs each tick and passes it to the
 * PeriodicListener, if one has been set through setListener.
 */
package com.zalmemex.tblock.poa.core;

import android.util.Log;

public class NativeAudioTrack {
    public interface PeriodicListener {
        void onTick();
    }

    PeriodicListener listener = null;

    static {
        System.loadLibrary("native-audio-track");
    }

    public native void createAudioTrack(int[] params);

    public native void write(byte[] data, int offsetInBytes);

    public native void play();

    public native void pause();

    public native void stop();

    public native void release();

    public void onPeriodicNotification() {
        Log.d("native-audio-track", "onPeriodicNotification");
        if (listener != null) {
            listener.onTick();
        }
    }

    public void setListener(PeriodicListener listener) {
        this.listener = listener;
    }
}
