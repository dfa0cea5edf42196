package com.zalmemex.tblock.poa.core.listener;

public interface OnConnectedListener {
	public void onConnected();
}
