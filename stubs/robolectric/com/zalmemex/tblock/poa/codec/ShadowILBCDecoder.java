// Stand-in for the native ilbc-decoder library (a device): hands on one 20 ms frame of 16-bit mono
// PCM (silence at the prepared rate) for each iLBC frame it is given.
package com.zalmemex.tblock.poa.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ILBCDecoder.class, isInAndroidSdk = false)
public class ShadowILBCDecoder {

	private int frameBytes = 320;

	@Implementation
	protected int prepareDecoder(byte[] buffer, long size, long sampleRate, byte encoding) {
		frameBytes = (int) sampleRate / 50 * 2;
		return 1;
	}

	@Implementation
	protected byte[] decode(byte[] buffer, long size, int nativeHandle) {
		return size > 0 ? new byte[frameBytes] : null;
	}

	@Implementation
	protected int releaseDecoder(int nativeHandle) {
		return 0;
	}
}
