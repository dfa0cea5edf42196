/*
 * Wraps a native AMR decoder. prepare loads the library once, records encodedAudioType, and opens
 * a native decoder with no configuration bytes and one channel, keeping its handle in
 * nativeHandle. decodeFrame hands each packet's bytes to that decoder, and release frees the
 * handle.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

public class AMRDecoder	extends AudioDecoder {
	protected native int prepareDecoder(byte[] buf, long buf_len, long samplerate, byte channels);
	protected native int releaseDecoder(int ptr);
	protected native byte[] decode(byte[] frame, long frame_size, int decodePtr);
	
	static boolean libraryLoaded = false;
	public AMRDecoder(){
		
	}
	
	@Override
	public byte[] decodeFrame(MediaPacket packet) {
		// Copies from packet.offset to the end of packet.data and ignores bufferLength, so any
		// bytes after the frame in that array reach the decoder too.
		byte[] data = new byte[packet.data.length-packet.offset];
		
		System.arraycopy(packet.data, packet.offset,
				data, 0, data.length);
		
		return decode(data, packet.data.length-packet.offset, this.nativeHandle);
	}
	
	@Override
	public void release() throws PoaException	{
		if(this.nativeHandle != 0) {
			releaseDecoder(this.nativeHandle);
			this.nativeHandle = 0;
		}
	}
	
	@SuppressWarnings("rawtypes")
	@Override
	public Map prepare(Map params) throws PoaException{
		this.nativeHandle = 0;
		int sampleRate = (Integer)params.get("audioSampleRate");
		// channels is only logged; the native decoder is always opened with one channel.
		int channels = (Integer)params.get("channelConfig");
		this.encodedAudioType = (Integer)params.get("encodedAudioType");
		
		if(Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(),"prepare:: sampleRate : " + sampleRate + " : ### channelConfig : " + channels);
		
		if(Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(),"prepare 2 : AMRDecoder.libLoaded="+libraryLoaded);
		
		if(!libraryLoaded) {
			System.loadLibrary("amr-decoder"); 
			libraryLoaded = true;
		}
	  
	    
	   nativeHandle =  prepareDecoder(
	    		null, 
	    		0, 
	    		sampleRate,
	    		(byte) 1
	    		);

	   return null;
	    
	 }
}
