package com.zalmemex.tblock.poa.core.listener;

public interface OnPlaybackTimeUpdatedListener {
	public void onPlaybackTimeUpdated(float playbackTime);
}
