/*
 * Callback receiving a video frame's bytes with its width and height.
 */
package com.zalmemex.tblock.poa.core.listener;

public interface OnVideoFrameReceivedListener {
	public void onVideoFrameReceived(byte[] frameIR, int width, int height);
}
