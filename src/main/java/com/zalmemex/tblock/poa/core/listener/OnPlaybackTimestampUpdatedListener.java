package com.zalmemex.tblock.poa.core.listener;

public interface OnPlaybackTimestampUpdatedListener {
	public void onPlaybackTimestampUpdated(int track, long timestamp);
}
