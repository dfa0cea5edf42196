/*
 * Decodes Speex audio through a native library. prepare loads the library and creates a decoder
 * whose handle is kept in nativeHandle. decodeFrame passes each packet slice with that handle, and
 * release frees it.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

public class SpeexDecoder extends AudioDecoder {
	static boolean libraryLoaded = false;
	
    protected native int prepareDecoder(byte[] config, long configOffset, long configSize, byte verbose);
    
    protected native byte[] decode(byte[] encodedData, int encodedOffset, int encodedSize, int handlePtr);
    
    protected native int releaseDecoder(int handlePtr);
    
	public SpeexDecoder() {
		if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "SpeexDecoder");
	}
	

    @Override
    public Map prepare(Map param) throws PoaException {
       nativeHandle = 0;
       // The casts unbox map values, so a missing audioSampleRate, channelConfig or
       // encodedAudioType key throws NullPointerException.
       int sampleRate = (Integer)param.get("audioSampleRate");
       int channelConfig = (Integer)param.get("channelConfig");
       encodedAudioType = (Integer)param.get("encodedAudioType");
       
       if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "prepare:: sampleRate : " + sampleRate + " : ### channelConfig : " + channelConfig);
       if (Logger.isDebugEnabled()) Logger.debug(this.getClass().getSimpleName(), "prepare 2 : speex");

       if (!libraryLoaded) {
    	   System.loadLibrary("speex-decoder");
    	   libraryLoaded = true;
       }
       
       // nativeHandle stays 0 until this call returns, and release relies on a non-zero value to
       // know there is a decoder to free.
       nativeHandle = prepareDecoder(null, 0, sampleRate , (byte)1);
       return null;
     }
     
     
     @Override
     public byte[] decodeFrame(MediaPacket mp) {
  		return decode(mp.data, mp.offset, mp.bufferLength, nativeHandle);
  	 }

     @Override
     public void release() throws PoaException {
    	 if (nativeHandle != 0) {
    		 releaseDecoder(nativeHandle);
    		 // Reset to 0 so a second release does nothing.
    		 nativeHandle = 0;
    	 }
     }	 

}
