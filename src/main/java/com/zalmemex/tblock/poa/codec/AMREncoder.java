/*
 * Wraps a native AMR encoder. prepare loads the library once and stores the value returned by
 * prepareEncoder in encodingType. encode2 and release pass that value back to native code. Each
 * encode2 call turns one raw buffer into a 32-byte output frame.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

public class AMREncoder	extends AudioEncoder {
	private	native	int	prepareEncoder();
	private native int releaseEncoder(int ptr);
	private	native	int	encode(byte [] rawdata, int rawLen, byte [] encodeData, int encodeLen, int encodeType);
	
	static boolean libraryLoaded = false;

 	public AMREncoder(boolean duplicate){
		this.passive = duplicate;
	}
	
	@Override
	public EncodedFrame encode2(byte[] rawData) {
		byte[] enc = new byte[32];
		encode(rawData, rawData.length, enc, enc.length, encodingType);
		EncodedFrame ef = new EncodedFrame();
		ef.data =enc;
		// The length is fixed at 32; the native call's return value is not read.
		ef.length=32;
		return ef;
	}	
	@SuppressWarnings("rawtypes")
	@Override
	public Map prepare(Map param) throws PoaException {
		if(!libraryLoaded) {
			System.loadLibrary("amr-encoder"); 
			libraryLoaded = true;
		}
		encodingType = 0;
		encodingType = prepareEncoder();
		
		if(Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(),"prepare : encoderPtr = "+encodingType+" : param="+param);
		
		encodeConfig = new EncoderConfig();
		// 320 is handed back to the caller through the map as inputSamples.
		encodeConfig.inputSamples = 320;
		param.put("inputSamples",encodeConfig.inputSamples);
		return param;
	}
	
	@Override
	public void release() throws PoaException {
		super.release();
		if(encodingType != 0)
			releaseEncoder(encodingType);
	}

	
}
