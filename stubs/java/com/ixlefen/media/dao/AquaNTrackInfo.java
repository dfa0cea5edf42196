// Stand-in for the player SDK's track info (vendor engine): name, type (3 = subtitle), selection.
package com.ixlefen.media.dao;

public class AquaNTrackInfo {
	private final String name;
	private final int trackType;
	private boolean enabled;

	public AquaNTrackInfo(String name, int trackType) {
		this.name = name;
		this.trackType = trackType;
	}

	public String getName() { return name; }
	public int getTrackType() { return trackType; }
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
