package com.zalmemex.tblock.android.util;

public interface OnSocketWriteTimeOutListener {
	public void onTimeOut();
}
