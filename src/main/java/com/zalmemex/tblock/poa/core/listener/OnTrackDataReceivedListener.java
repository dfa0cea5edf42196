/*
 * Callback receiving a slice of track bytes with its presentation time.
 */
package com.zalmemex.tblock.poa.core.listener;

public interface OnTrackDataReceivedListener {
    public void onTrackDataReceived(int trackType, byte[] trackData, int offset, int dataSize, long presentationTimeUs);
}
