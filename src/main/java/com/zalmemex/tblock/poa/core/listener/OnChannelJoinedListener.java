/*
 * Callback for a user joining a channel, with a user count.
 */
package com.zalmemex.tblock.poa.core.listener;

public interface OnChannelJoinedListener {
	public void onChannelJoined(String userId, String userName, int userCount);
}
