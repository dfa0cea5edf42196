/*
 * Wraps a native library that measures the volume level of byte buffers and amplifies them in
 * place. loadNativeLibrary must run first: it loads the library once per process through a static
 * flag, but calls the native initialize on every call.
 */
package com.zalmemex.tblock.poa.core;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.exception.PoaException;

public class Amp{
	static boolean libraryLoaded = false;
	
	public Amp(){
	}
	
	private native int initialize();
	private native int amplify(byte[] data, int len, int amp);
	private native double getVolumeLevel(byte[] data, int len, int levelOnly);
		
	public double measureLevel(byte[] data, boolean levelOnly){
		int len = 0;
		double level = 0; 
		if(data!=null){
			len = data.length;
		}
		
		level = getVolumeLevel(data, len, levelOnly==true?1:0);
		
		// With levelOnly set, the native measurement still runs but 0 is returned.
		if(levelOnly){
			return 0;
		}else{
			if(Logger.isDebugEnabled()){
				Logger.debug("AudioCapturer","level=" + level);
			}
		}
		
		return level;
	}
	
	public void loadNativeLibrary() throws PoaException{
		if(!libraryLoaded){
			System.loadLibrary("amp");
			libraryLoaded = true;
		}
		initialize();
	}
	
	public byte[] amplifyBuffer(byte[] buff, int amp){
		amplify(buff, buff.length, amp);
		return buff; 
	}
}
