package com.zalmemex.tblock.poa.core.listener;

public interface OnCompletedListener {
	public void onCompleted();
}
