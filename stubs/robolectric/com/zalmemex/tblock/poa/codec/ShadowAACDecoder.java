// Stand-in for the native aac-decoder library (a device): hands on one frame of 1024 16-bit PCM
// samples per channel (silence) for each AAC access unit it is given.
package com.zalmemex.tblock.poa.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AACDecoder.class, isInAndroidSdk = false)
public class ShadowAACDecoder {

	private int channels = 1;

	@Implementation
	protected int prepareDecoder(byte[] buf, long bufLen, long sampleRate, byte channels) {
		this.channels = Math.max(1, (int) channels);
		return 1;
	}

	@Implementation
	protected byte[] decode(byte[] frame, long frameSize, int decodePtr) {
		return frameSize > 0 ? new byte[1024 * 2 * channels] : null;
	}

	@Implementation
	protected int releaseDecoder(int ptr) {
		return 0;
	}
}
