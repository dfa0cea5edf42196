package com.ixlefen.sdk.dao;

import java.util.Locale;

/**
 * The seek ranges of one viewing for the seek LMS report: each seek adds "from-to" (seconds),
 * joined by ','.
 */
public class SeekInfo {

	private final StringBuilder seek = new StringBuilder();
	private double start;
	private double current;

	public String getSeek() {
		return seek.toString();
	}

	public void initSeekBlock(double pos, double duration) {
		seek.setLength(0);
		start = pos < 0 ? 0 : pos;
		current = start;
	}

	public void setEndSeekBlock(double end) {
		add(start, end);
		start = end;
	}

	public void setSeekBlock(double from, double to) {
		add(from, to);
		start = to;
	}

	public void setCurrentPos(double pos) {
		current = pos;
	}

	private void add(double from, double to) {
		if (seek.length() > 0) seek.append(',');
		seek.append(String.format(Locale.US, "%d-%d", (long) (from / 1000), (long) (to / 1000)));
	}
}
