package com.zalmemex.tblock.poa.core.listener;

public interface OnMessageReceivedListener {
	public void onMessageReceived(String senderId, String senderName, String message);
}
