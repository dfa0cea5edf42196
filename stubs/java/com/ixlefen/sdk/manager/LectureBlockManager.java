// Stand-in for the player SDK's lecture-block session (vendor service, not available).
package com.ixlefen.sdk.manager;

public class LectureBlockManager {
	public void endSession() {
	}
}
