package com.zalmemex.tblock.poa.core.listener;

public interface OnQListener {
	public void onQ();
}
