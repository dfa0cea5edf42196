package com.ixlefen.sdk.dao;

/**
 * Play time accumulated at one playback speed (lSpeed in thousandths, 1000 = 1.0x).
 */
public class PlayingTimeForSpeed {
	public long lSpeed;
	public long dwAccumulatedPlayingTime;
}
