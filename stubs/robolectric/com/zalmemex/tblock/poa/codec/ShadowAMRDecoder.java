// Stand-in for the native amr-decoder library (a device): hands on one 20 ms frame of 16-bit mono
// PCM (silence at the prepared rate) for each AMR frame it is given.
package com.zalmemex.tblock.poa.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AMRDecoder.class, isInAndroidSdk = false)
public class ShadowAMRDecoder {

	private int frameBytes = 320;

	@Implementation
	protected int prepareDecoder(byte[] buf, long bufLen, long sampleRate, byte channels) {
		frameBytes = (int) sampleRate / 50 * 2;
		return 1;
	}

	@Implementation
	protected byte[] decode(byte[] frame, long frameSize, int decodePtr) {
		return frameSize > 0 ? new byte[frameBytes] : null;
	}

	@Implementation
	protected int releaseDecoder(int ptr) {
		return 0;
	}
}
