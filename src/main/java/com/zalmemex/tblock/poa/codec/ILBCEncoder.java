/*
 * Encodes audio through a native library. prepare loads the library, stores the value returned by
 * prepareEncoder in encodingType and writes an input size of 320 into the parameter map. encode2
 * then passes each audio buffer with that value to the native encode, so prepare must run before
 * encode2.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

public class ILBCEncoder extends AudioEncoder {
	// table of 16-bit little-endian values
	byte[] codebook = {
			-2, -1, -2, -1, -1, -1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0,
			1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0, 1, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -2, -1, -2, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, 0, 0, 0, 0, 0, 0, -1, -1, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 1, 0, 1, 0, 1, 0,
			1, 0, 2, 0, 1, 0, 2, 0, 2, 0, 2, 0, 2, 0, 3, 0,
			2, 0, 3, 0, 2, 0, 2, 0, 2, 0, 3, 0, 3, 0, 3, 0,
			2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 2, 0, 1, 0,
			1, 0, 1, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, -1, -1,
			-1, -1, -1, -1, 0, 0, -2, -1, -2, -1, -3, -1, -2, -1, -3, -1,
			-3, -1, -3, -1, -3, -1, -4, -1, -4, -1, -4, -1, -5, -1, -5, -1,
			-5, -1, -5, -1, -6, -1, -5, -1, -5, -1, -5, -1, -5, -1, -4, -1,
			-5, -1, -4, -1, -4, -1, -3, -1, -3, -1, -2, -1, -2, -1, -1, -1,
			-1, -1, 0, 0, 0, 0, 1, 0, 0, 0, 2, 0, 2, 0, 3, 0,
			3, 0, 5, 0, 5, 0, 6, 0, 6, 0, 7, 0, 7, 0, 8, 0,
			9, 0, 9, 0, 10, 0, 9, 0, 11, 0, 10, 0, 11, 0, 10, 0,
			11, 0, 10, 0, 11, 0, 10, 0, 10, 0, 9, 0, 9, 0, 8, 0};
	/**
	 * Static, so once any instance has loaded the library, prepare on every later instance skips
	 * System.loadLibrary.
	 */
	static boolean libraryLoaded = false;
    
    private native int prepareEncoder(EncoderConfig config);

    private native int encode(byte[] audio, int inputLength, byte[] result, int outputLength, int encoderPtr);

    public ILBCEncoder(boolean passive) {
        if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getName(), "ILBCEncoder");
        this.passive = passive;
    }

    @Override
    public EncodedFrame encode2(byte[] audio) {
        // The output buffer is fixed at 38 bytes, but the frame reports the size the native call
        // returns, so only the first length bytes of data hold encoded output.
        byte[] encodedData = new byte[38];
        int encodedSize = encode(audio, audio.length, encodedData, encodedData.length, encodingType);
        
        EncodedFrame encodedFrame = new EncodedFrame();
        encodedFrame.data = encodedData;
        encodedFrame.length = encodedSize;
        return encodedFrame;
    }
    
    @Override
    public Map prepare(Map param) throws PoaException {
        if (!libraryLoaded) {
    		System.loadLibrary("ilbc-encoder");
    		libraryLoaded = true;
    	}
        
        // encodingType keeps the value from prepareEncoder, and encode2 passes it back as the
        // encoderPtr argument on each call.
        encodingType = prepareEncoder(this.encodeConfig);
        if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "prepare : encoderPtr = " + encodingType + " : param=" + param);
        this.encodeConfig = new EncoderConfig();
        // 160*2 gives 320, which is written to param under inputSamples for the caller to read.
        this.encodeConfig.inputSamples = 160*2;
        param.put("inputSamples", this.encodeConfig.inputSamples);
        
        return param;
    }

}
