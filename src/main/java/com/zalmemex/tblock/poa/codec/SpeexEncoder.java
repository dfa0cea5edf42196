/*
 * Encodes Speex audio through a native library. prepare loads the library and gets a quality and
 * complexity pair from prepareEncoder. encode2 passes that pair on every native encode, and
 * release hands the same pair to releaseEncoder.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

public class SpeexEncoder extends AudioEncoder {
    static boolean libraryLoaded = false;

    private native int[] prepareEncoder(EncoderConfig config);

    private native int encode(byte[] audio, int inSize, byte[] packet, int outSize, int quality, int complexity);

    private native int releaseEncoder(int quality, int complexity);
    
    int quality;
    int complexity;
    private boolean encoderPrepared = false;

    public SpeexEncoder(boolean passive) {
        if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getName(), "SpeexEncoder");
        this.passive = passive;
    }

    @Override
    public EncodedFrame encode2(byte[] audio) {
        // The packet is a fixed 20 bytes and its length is always reported as 20; the native
        // return value is not read.
        byte[] packet = new byte[20];
        encode(audio, audio.length, packet, packet.length, quality, complexity);
        
        EncodedFrame encodedFrame = new EncodedFrame();
        encodedFrame.data = packet;
        encodedFrame.length = 20;
        return encodedFrame;
    }


    
    @Override
    public Map prepare(Map param) throws PoaException {
        if (!libraryLoaded) {
    		System.loadLibrary("speex-encoder");
    		libraryLoaded = true;
    	}
        
        // Nothing in this class sets encodingType to non-zero; release calls releaseEncoder
        // once the native encoder has been prepared.
        this.encodingType = 0;
        int[] qualityComplexity = prepareEncoder(this.encodeConfig);
        // Index 0 of the returned array is quality and index 1 is complexity; a shorter array
        // throws ArrayIndexOutOfBoundsException.
        this.quality = qualityComplexity[0];
        this.complexity = qualityComplexity[1];
        this.encoderPrepared = true;
        
        if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "prepare : encoderPtr = " + encodingType + " : param=" + param + ": ");
        this.encodeConfig = new EncoderConfig();
        // Writes 320 under inputSamples in param for the caller.
        this.encodeConfig.inputSamples = 160*2;
        param.put("inputSamples", this.encodeConfig.inputSamples);
    	        
    	return param;
    }

    @Override
    public void release() throws PoaException {
		  super.release();
		  // encoderPrepared limits releaseEncoder to once per prepare, and super.release runs
		  // first either way.
		  if (this.encoderPrepared) {
			  this.releaseEncoder(this.quality, this.complexity);
			  this.encoderPrepared = false;
		  }
    }

}
