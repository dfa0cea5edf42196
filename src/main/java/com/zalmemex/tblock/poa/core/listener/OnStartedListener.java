/*
 * Callback on start, carrying connection and first audio and video times.
 */
package com.zalmemex.tblock.poa.core.listener;

public interface OnStartedListener {
	public void onStarted(long connectionTime, long firstAudioReceivedTime, long firstVideoReceivedTime);
}
