package com.zalmemex.tblock.poa.core.listener;

public interface OnCameraChangedListener {
	public void onCameraChanged(String camera);
}
