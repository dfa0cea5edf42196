// Stand-in for the nPlayer engine's track info (vendor engine, not available): a subtitle track
// added to the stand-in video view.
package com.peldavo.nplayer.media;

public class TrackInfo {
	private final String name;
	private final String subtype;
	private boolean enabled;

	public TrackInfo(String name, String subtype) {
		this.name = name;
		this.subtype = subtype;
	}

	public String getLanguage() { return ""; }
	public String getName() { return name; }
	public String getSubtype() { return subtype; }
	public int getTrackType() { return 3; }
	public boolean isEnabled() { return enabled; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
