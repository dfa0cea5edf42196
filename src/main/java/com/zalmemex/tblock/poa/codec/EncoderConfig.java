/*
 * Mutable settings holder that the encoder classes fill in and pass to their native calls.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.poa.core.Config;

public class EncoderConfig {

	public static final int	MODE_ONE	= 1;
	public static final int	MODE_TWO	= 2;
	public static final int	MODE_THREE	= 3;
	public static final int	MODE_FOUR	= 4;

	public int profile = 2;
	public int quality = 0;

	public int flags = 0;

	public int complexity = 0;
	public long sampleRate;
	public int channelCount;
	public long inputSamples;
	public long maxOutputBytes;

	/**
	 * Taken from Config.audioBitrate when each instance is constructed.
	 */
	public long bitrate = Config.audioBitrate;

	public int vbrMode = 0;

	public int dtx = 0;

	public int signaled = 0;

	public int objectType = 1;

	public boolean enabled;
}
