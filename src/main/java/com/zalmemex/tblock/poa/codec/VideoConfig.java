/*
 * Holds video encoding dimensions, bitrate and rates, with defaults read from the global Config
 * when each object is created.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.poa.core.Config;

public class VideoConfig {
	
	int encodeWidth = 2;
	int encodeHeight = Config.videoWidth;
	int width = Config.videoWidth;
	int height = Config.videoHeight;
	int bitrate = Config.videoBitrate;
	/**
	 * Field initializers run before either constructor body, so width, height and iFrameRate
	 * always come from Config. A rate below 1 becomes 1 and fractions are cut, so 0.5 gives 1.
	 */
	int frameRate = (Config.videoFrameRate < 1) ? 1 : (int)Config.videoFrameRate;
	int iFrameRate = Config.videoIFrameRate;
	public VideoConfig(int width, int height){
		this.encodeWidth = width;
		this.encodeHeight = height;
	}
	
	public VideoConfig(int encodeWidth, int encodeHeight, int videoBitrate,  int frameRate){
		this.encodeWidth = encodeWidth;
		this.encodeHeight = encodeHeight;
		this.frameRate = frameRate;
		this.bitrate = videoBitrate;
	}
}
