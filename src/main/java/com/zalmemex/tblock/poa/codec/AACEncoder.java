/*
 * Wraps a native AAC encoder. prepare loads the library once, fills an EncoderConfig from the
 * parameter map, and opens and configures the native encoder with it. It then reports inputSamples
 * back through the map. encode2 encodes one raw buffer per call, so prepare must run first because
 * encode2 reads encodeConfig.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.common.ErrorObject;
import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.exception.CodecException;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

public class AACEncoder	extends AudioEncoder {
	private native int audioEncOpen(EncoderConfig config);
	private native int audioEncEncode(byte[] speex, int length, byte[] frame, int fLength);
	private native int audioEncSetConfiguration(EncoderConfig config);


	
	static boolean libraryLoaded = false;

 	public AACEncoder(boolean duplicate){
		passive = duplicate;
	}
	
	@Override
	public EncodedFrame encode2(byte[] rawData) {
		// The array is maxOutputBytes long whatever the native call writes, so readers must use
		// the returned length, not data.length.
		byte[] enc = new byte[(int) encodeConfig.maxOutputBytes];
		
		
		long start = System.currentTimeMillis();
		
		int encodedLen = 0;
		encodedLen = (int) this.audioEncEncode(rawData, rawData.length, enc,
				((int) encodeConfig.maxOutputBytes & 0xffffffff));
		EncodedFrame ef = new EncodedFrame();
		ef.data =enc;
		ef.length=encodedLen;

		return ef;
	}	
	@SuppressWarnings("rawtypes")
	@Override
	public Map prepare(Map param) throws PoaException {
		if(!libraryLoaded) {
			System.loadLibrary("aac-encoder"); 
			libraryLoaded = true;
		}

		int sampleRate = (Integer)param.get("audioSampleRate");
		int channels = (Integer)param.get("channelConfig");
		
		encodeConfig = new EncoderConfig();
		encodeConfig.sampleRate = sampleRate;
		
		// Only 3 and 2 are mapped; any other value leaves channelCount at its default of 0.
		if(3 == channels)
			encodeConfig.channelCount = 2;
		else if(2 == channels)
			encodeConfig.channelCount = 1;
		
		int status = audioEncOpen(encodeConfig);

		// A nonzero status from either native call aborts prepare with a CodecException.
		if(status != 0){
			  throw new CodecException(new ErrorObject("E0023", "aac encoder init error"));
		}
		
		// inputSamples and maxOutputBytes are not assigned in Java; the values logged here and
		// used later are whatever the config holds after audioEncOpen.
		if(Logger.isDebugEnabled())
			  Logger.debug(this.getClass().getSimpleName(),"config.inputSamples : "+encodeConfig.inputSamples);
			
		if(Logger.isDebugEnabled())
			  Logger.debug(this.getClass().getSimpleName(),"config.maxOutputBytes : "+encodeConfig.maxOutputBytes);
				
		status = audioEncSetConfiguration(encodeConfig);
		if(status != 0){
			  throw new CodecException(new ErrorObject("E0023", "aac encoder init error 2"));
		}
		// Writes into the caller's map and returns that same map.
		param.put("inputSamples",encodeConfig.inputSamples);
		return param;
	}
	
}
