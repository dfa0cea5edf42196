package com.zalmemex.tblock.poa.core.listener;

public interface OnTrackDataRenderedListener {
    /**
     * ListenerCallbackHandler passes the packet's timeStamp as presentationTimeUs.
     */
    public void OnTrackDataRendered(int trackType, byte[] trackData, int offset, int dataSize, long presentationTimeUs, boolean fromAnnouncer);
}
