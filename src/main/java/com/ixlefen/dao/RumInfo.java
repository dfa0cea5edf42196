package com.ixlefen.dao;

import java.util.Locale;

/**
 * The playback events of the RUM report (pause, resume, seek) with their time; each getter is the
 * query of one event, sent to getSendURL().
 */
public class RumInfo {

	private final String sendURL;
	private final String base;
	private long onPause, onPausePlay, onSeekPlay, onSeeking, onSeekingPrevTime;
	private String playBackRate = "1.0x";

	public RumInfo(String sendURL, String base) {
		this.sendURL = sendURL;
		this.base = base == null ? "" : base;
	}

	public String getSendURL() { return sendURL; }

	private String event(String name, long time) {
		return String.format(Locale.US, "%sevent=%s&time=%d&rate=%s", base.length() > 0 ? base + "&" : "", name, time, playBackRate);
	}

	public void setOnPause(long t) { onPause = t; }
	public String getOnPause() { return event("pause", onPause); }
	public void setOnPausePlay(long t) { onPausePlay = t; }
	public String getOnPausePlay() { return event("pauseplay", onPausePlay); }
	public void setOnSeekPlay(long t) { onSeekPlay = t; }
	public String getOnSeekPlay() { return event("seekplay", onSeekPlay); }
	public void setOnSeeking(long t) { onSeeking = t; }
	public String getOnSeeking() { return event("seeking", onSeeking) + "&from=" + onSeekingPrevTime; }
	public void setOnSeekingPrevTime(long t) { onSeekingPrevTime = t; }
	public void setPlayBackRate(String rate) { playBackRate = rate; }
}
