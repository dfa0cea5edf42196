// Stand-in for the native h264-encoder / mpeg4-encoder libraries (a device): hands on the captured
// frame bytes it is given, cut to the output buffer, as the "encoded" frame.
package com.zalmemex.tblock.poa.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = VideoEncoder.class, isInAndroidSdk = false)
public class ShadowVideoEncoder {

	@Implementation
	protected int initialize() {
		return 1;
	}

	@Implementation
	protected int configure(int[] imageData, int width, int height) {
		return 0;
	}

	@Implementation
	protected int encode(byte[] inputBuffer, int inputLength, byte[] outputBuffer, int outputLength, int handlePtr) {
		return ShadowAMREncoder.copy(inputBuffer, inputLength, outputBuffer, outputLength);
	}

	/** No configuration record: length bytes 1 and 2 stay 0. */
	@Implementation
	protected int getDecoderConfiguration(byte[] buffer, int bufferLength, int handlePtr) {
		return 0;
	}

	@Implementation
	protected int uninitialize(int handlePtr) {
		return 0;
	}
}
