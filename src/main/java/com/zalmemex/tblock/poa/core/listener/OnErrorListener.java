package com.zalmemex.tblock.poa.core.listener;

public interface OnErrorListener {
	public void onError(String errorCode, String message);
}
