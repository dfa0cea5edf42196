/*
 * Wraps a native AAC decoder. prepare loads the library once, packs the sample-rate index and
 * channel value into a two-byte configuration, and opens a native decoder whose handle goes in
 * nativeHandle. decodeFrame passes each packet to that handle, and release frees it. prepare must
 * run before decodeFrame.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

public class AACDecoder extends AudioDecoder {
	protected native int prepareDecoder(byte[] buf, long buf_len, long samplerate, byte channels);
	protected native int releaseDecoder(int ptr);
	protected native byte[] decode(byte[] frame, long frame_size, int decodePtr);
	
	/**
	 * Static, so only the first prepare of any instance calls System.loadLibrary.
	 */
	static boolean libraryLoaded = false;
	public AACDecoder(){
		
	}
	
	@Override
	public byte[] decodeFrame(MediaPacket packet) {
		// Only packet.bufferLength bytes starting at packet.offset are copied, so the native call
		// sees just this frame.
		byte[] data = new byte[packet.bufferLength];
		System.arraycopy(packet.data, packet.offset, data, 0, packet.bufferLength);
		
		return decode(data, packet.bufferLength, this.nativeHandle);
	}
	
	@Override
	public void release() throws PoaException	{
		if(Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(),"release");
		// Zeroing the handle makes any later release call do nothing.
		if(nativeHandle != 0) {
			releaseDecoder(nativeHandle);
			nativeHandle = 0;
		}
	}
	@SuppressWarnings("rawtypes")
	@Override
	public Map prepare(Map params) throws PoaException{
		int sampleRate = (Integer)params.get("audioSampleRate");
		int channels = (Integer)params.get("channelConfig");
		
		if(!libraryLoaded) {
			System.loadLibrary("aac-decoder"); 
			libraryLoaded = true;
		}
		
		if(Logger.isDebugEnabled())
			Logger.debug(this.getClass().getSimpleName(),"prepare : channelConfig="+channels+": sampleRate="+sampleRate);
	    byte buffer[] = new byte[2];
	    
	    // Only 12 and 4 are mapped; any other value leaves cChannel at 0.
	    byte cChannel=0;
	    // map the channel configuration to the channel value
	    if(12 ==  channels)
	    	cChannel=2;
	    else if(4 == channels)
	    	cChannel=1;
	    
	    byte cFrequency=0;
	    int[] samplerates = new int[]{96000,88200,64000,48000,44100,32000,24000,22050,16000,12000,11025,8000,7350};
	    // Finds the rate's position in the table; an unlisted rate ends the loop with cFrequency
	    // at 13, and that value is packed as is.
	    for(cFrequency=0; cFrequency < samplerates.length; cFrequency++)
	    {
	    	if(samplerates[cFrequency] == sampleRate)
	    		break;
	    }
	 // aac and mp4 make first byte
	    buffer[0] = (byte)0x10;
	    // upper three bits of the frequency index
	    buffer[0] |= (byte) ((cFrequency & 0x0e) >> 1);

	    //second byte
	    buffer[1] = (byte)((cFrequency & 0x1) << 7);
	    // Example: 44100 is index 4 and channelConfig 12 gives 2, so byte 0 is 0x10|2 = 0x12 and
	    // byte 1 is 0|(2<<3) = 0x10.
	    buffer[1] |= (byte)(cChannel << 3);

	    System.out.println("pBuffer[0]="+buffer[0]);
	    System.out.println("pBuffer[1]="+(buffer[1] & 0xff));
	    
	    nativeHandle =  prepareDecoder(
	    		buffer, 
	    		2, 
	    		sampleRate, 
	    		cChannel
	    		);

	   return null;
	    
	}
}
