/*
 * Decodes iLBC audio through a native library. prepare loads the library once and creates a
 * decoder whose handle is kept in nativeHandle. decodeFrame returns the native decoder's output
 * array for each packet, and release frees the handle.
 */
package com.zalmemex.tblock.poa.codec;

import com.zalmemex.tblock.android.util.Logger;
import com.zalmemex.tblock.poa.core.MediaPacket;
import com.zalmemex.tblock.poa.exception.PoaException;

import java.util.Map;

public class ILBCDecoder extends AudioDecoder {
	static boolean libraryLoaded = false;

	public ILBCDecoder() {
	}

	protected native int prepareDecoder(byte[] buffer, long size, long sampleRate, byte encoding);

	protected native byte[] decode(byte[] buffer, long size, int nativeHandle);

	protected native int releaseDecoder(int nativeHandle);

	@Override
	public Map prepare(Map param) throws PoaException {

		// channelConfig is only logged; encodedAudioType is stored on the decoder.
		int sampleRate = ((Integer) param.get("audioSampleRate")).intValue();
		int channelConfig = ((Integer) param.get("channelConfig")).intValue();
		encodedAudioType = ((Integer) param.get("encodedAudioType")).intValue();
		
		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), "prepare:: sampleRate : " + sampleRate + " : ### channelConfig : " + channelConfig);

		if (Logger.isDebugEnabled())
			Logger.debug(getClass().getSimpleName(), "prepare 2 : ilbc");
		if (libraryLoaded == false) {
			System.loadLibrary("ilbc-decoder");
			libraryLoaded = true;
		}

		nativeHandle = prepareDecoder(null, 0, sampleRate, (byte) 1);
		return null;
	}

	@Override
	public byte[] decodeFrame(MediaPacket pkt) {

		// Copies from one byte before offset to the end of the array, so offset must be at least
		// 1, and the size passed leaves out that leading byte. With a 40-byte array and offset 2,
		// 39 bytes from index 1 are copied and 38 is passed; bufferLength is not used.
		byte[] newData = new byte[pkt.data.length - pkt.offset + 1];
		System.arraycopy(pkt.data, pkt.offset - 1, newData, 0, newData.length);

		return decode(newData, pkt.data.length - pkt.offset, nativeHandle);
	}

	@Override
	public void release() throws PoaException {
		releaseDecoder(nativeHandle);
	}

}
