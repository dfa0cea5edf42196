// Stand-in for the native speex-encoder library (a device): hands on the captured bytes it is
// given, cut to the 20-byte frame, as the "encoded" frame.
package com.zalmemex.tblock.poa.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = SpeexEncoder.class, isInAndroidSdk = false)
public class ShadowSpeexEncoder {

	/** Quality, then complexity. */
	@Implementation
	protected int[] prepareEncoder(EncoderConfig config) {
		return new int[] {config.quality, config.complexity};
	}

	@Implementation
	protected int encode(byte[] audio, int inSize, byte[] packet, int outSize, int quality, int complexity) {
		return ShadowAMREncoder.copy(audio, inSize, packet, outSize);
	}

	@Implementation
	protected int releaseEncoder(int quality, int complexity) {
		return 0;
	}
}
