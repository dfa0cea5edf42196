// Stand-in for the native speex-decoder library (a device): hands on one 20 ms frame of 16-bit mono
// PCM (silence at the prepared rate) for each Speex frame it is given.
package com.zalmemex.tblock.poa.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SpeexDecoder.class, isInAndroidSdk = false)
public class ShadowSpeexDecoder {

	private int frameBytes = 320;

	/** SpeexDecoder passes the sample rate in the configSize slot. */
	@Implementation
	protected int prepareDecoder(byte[] config, long configOffset, long configSize, byte verbose) {
		frameBytes = (int) configSize / 50 * 2;
		return 1;
	}

	@Implementation
	protected byte[] decode(byte[] encodedData, int encodedOffset, int encodedSize, int handlePtr) {
		return encodedSize > 0 ? new byte[frameBytes] : null;
	}

	@Implementation
	protected int releaseDecoder(int handlePtr) {
		return 0;
	}
}
