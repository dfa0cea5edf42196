// Stand-in for the player SDK's duplicate-login session (vendor service, not available).
package com.ixlefen.sdk.manager;

public class DupUserManager {
	public void endSession() {
	}
}
