/*
 * Callback for a user leaving a channel, with a user count.
 */
package com.zalmemex.tblock.poa.core.listener;

public interface OnChannelLeavedListener {
	public void onChannelLeaved(String userId, String userName, int userCount);
}
