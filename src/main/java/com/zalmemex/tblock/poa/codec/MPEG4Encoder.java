/*
 * Sets up a native MPEG-4 video encoder. prepare loads the library variant chosen by NEON support
 * and initializes it to get handlePtr. It then passes frame size, I-frame rate, frame rate and
 * bitrate from Config to configure in a 20-int array.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.android.util.Util;
import com.zalmemex.tblock.poa.core.Config;
import com.zalmemex.tblock.poa.core.controller.Controller;
import com.zalmemex.tblock.poa.exception.CodecException;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

public class MPEG4Encoder extends VideoEncoder {
	
	public MPEG4Encoder(Controller controller) {
		this.controller = controller;
	}

    @Override
    public Map prepare(Map param) throws PoaException {
    	if (!running) {
    		// running serves as the loaded flag here: once it is true, later prepare calls skip
    		// loading.
    		System.loadLibrary( (Util.isNeonSupported())?"mpeg4-encoder":"mpeg4-encoder_tegra");
    		running = true;
    	}

		int result = initialize();
        if (result < 0) throw new CodecException(new ErrorObject("E0023", "video encoder initialize fail. result=" + result));
        else handlePtr = result;

        if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "prepare : handlePtr=" + handlePtr);
        if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "prepare : Config.videoWidth=" + Config.videoWidth);
        if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "prepare : Config.videoHeight=" + Config.videoHeight);
        if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "prepare : Config.videoIFrameRate=" + Config.videoIFrameRate);
        if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "prepare : Config.videoFrameRate=" + Config.videoFrameRate);
        if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "prepare : Config.videoBitrate=" + Config.videoBitrate);
        
        // Slots not set below stay 0, and each value is identified only by its index, so moving
        // one changes what configure receives.
        int[] config = new int[20];
        config[2] = Config.videoWidth;
        config[3] = Config.videoHeight;
        config[4] = Config.videoIFrameRate;
        // Rates below 1.0 are raised to 1 and others are truncated, so 29.97 becomes 29.
        config[5] = (Config.videoFrameRate < 1.0)?1:(int)Config.videoFrameRate;
        config[6] = Config.videoBitrate; // bitrate
        config[10] = 2; 
        config[11] = 4;
        
        if (configure(config, config.length, handlePtr) < 0) throw new CodecException(new ErrorObject("E0023", "video encoder configure fail"));        
	        
        // Returns null rather than param, so the caller gets no values back from this prepare.
        return null;
    }

}
