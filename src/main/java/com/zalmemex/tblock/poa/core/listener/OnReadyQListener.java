package com.zalmemex.tblock.poa.core.listener;

public interface OnReadyQListener {
	public void onReadyQ(int delayMs);
}
