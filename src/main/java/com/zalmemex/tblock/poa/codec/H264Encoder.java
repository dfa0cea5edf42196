/*
 * Sets up a native H.264 encoder from the global video settings. prepare loads a library build
 * chosen by NEON support, creates an encoder handle kept in handlePtr and configures it with six
 * integers. It throws on any negative native result.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.poa.core.Config;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.CodecException;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

public class H264Encoder extends VideoEncoder {
	
	public H264Encoder(Controller absController) {
		this.controller = absController;
	}
	
	@Override
	public Map prepare(Map param) throws PoaException{
		Map returnMap = null;
		// running serves as a load-once flag for the native library.
		if(!running){
			System.loadLibrary(Util.isNeonSupported()?"h264-encoder" : "h264-encoder_tegra");
			running = true;
		}
		int ret = initialize();
		if(ret < 0){
			throw new CodecException(new ErrorObject("E0023", "video encoder initialize fail. result=" + ret));
		}
		handlePtr = ret;
		double frameRate = Config.videoFrameRate;

		int iFrameRate = Config.videoIFrameRate;

		int audio_bitrate = 1048576;
		int audio_samplerate = 2;

		// Frame rates below 1 are raised to 1, and fractions are dropped when passed on, so 29.97
		// becomes 29.
		if(frameRate<1)frameRate=1;
		
		int [] config = new int[6];
		config[0] = Config.videoWidth;
		config[1] = Config.videoHeight;
		config[2] = iFrameRate;
		config[3] = (int)frameRate;
		config[4] = audio_bitrate;
		config[5] = audio_samplerate;
		ret = configure(config, config.length, handlePtr);
		if(ret<0){
			throw new CodecException(new ErrorObject("E0023", "video encoder configure fail"));
		}
		// No map is built, so callers always get null.
		return returnMap;
	}
}
