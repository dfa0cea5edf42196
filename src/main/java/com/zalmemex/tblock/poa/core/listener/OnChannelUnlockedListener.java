/*
 * Callback for a channel unlock attempt, reporting the user and success.
 */
package com.zalmemex.tblock.poa.core.listener;

public interface OnChannelUnlockedListener {
	public void onChannelUnlocked(String userId, String userName, boolean success);
}
