/*
 * Callback for a channel lock attempt: user, location, time and success.
 */
package com.zalmemex.tblock.poa.core.listener;

public interface OnChannelLockedListener {
	public void onChannelLocked(String userId, String userName, String location, String lockedTime, boolean success);
}
