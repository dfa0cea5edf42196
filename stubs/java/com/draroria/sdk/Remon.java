// Stand-in for the video-call SDK's media session (returned by RemonCall.getRemon()): tracks
// whether the local camera preview runs; no camera is opened.
package com.draroria.sdk;

import android.content.Context;

public class Remon {
    private final Context context;
    private boolean connected;
    private boolean localVideo;

    Remon(Context context) {
        this.context = context;
    }

    void setConnected(boolean connected) {
        this.connected = connected;
    }

    /** The session's context, or null while no channel is joined. */
    public Context getRemonContext() {
        return connected ? context : null;
    }

    public void startLocalVideo() {
        localVideo = true;
    }

    public void pauseLocalVideo() {
        localVideo = false;
    }
}
