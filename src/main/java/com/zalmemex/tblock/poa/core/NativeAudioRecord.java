/*
 * Loads the native-audio-record library, declares its native setup, start and release calls, and
 * forwards each captured byte array to the AudioCapturer sink with a zero timestamp and marker.
 */
package com.zalmemex.tblock.poa.core;

import android.util.Log;

public class NativeAudioRecord {
	
	AudioCapturer sink;
	
	static {
		System.loadLibrary("native-audio-record");
	}
	
	public NativeAudioRecord(AudioCapturer sink) {
		this.sink = sink;
	}
	
	public native boolean createAudioRecord(int[] spec);
	public native boolean startRecording();
	public native boolean release();
	
	public void enqueueAudio(byte[] data) {
		Log.d(getClass().getSimpleName(), "enqueueAudio : " + data.length);
		
		sink.receive(data, 0, data.length, 0L, 0, null);
	}
}
