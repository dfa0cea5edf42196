// Stand-in for the native ilbc-encoder library (a device): hands on the captured bytes it is given,
// cut to the 38-byte frame, as the "encoded" frame.
package com.zalmemex.tblock.poa.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ILBCEncoder.class, isInAndroidSdk = false)
public class ShadowILBCEncoder {

	@Implementation
	protected int prepareEncoder(EncoderConfig config) {
		return 1;
	}

	@Implementation
	protected int encode(byte[] audio, int inputLength, byte[] result, int outputLength, int encoderPtr) {
		return ShadowAMREncoder.copy(audio, inputLength, result, outputLength);
	}
}
