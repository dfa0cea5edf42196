package com.zalmemex.tblock.poa.core.listener;

public interface OnBufferingUpdatedListener {
	public void onBufferingUpdate(int percent);
}
