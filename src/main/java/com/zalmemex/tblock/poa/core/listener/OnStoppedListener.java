package com.zalmemex.tblock.poa.core.listener;

public interface OnStoppedListener {
	public void onStopped();
}
