// Stand-in for the native aac-encoder library (a device): takes 1024 samples per channel a frame
// and hands on the captured bytes it is given, cut to the output size, as the "encoded" frame.
package com.zalmemex.tblock.poa.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AACEncoder.class, isInAndroidSdk = false)
public class ShadowAACEncoder {

	@Implementation
	protected int audioEncOpen(EncoderConfig config) {
		config.inputSamples = 1024 * Math.max(1, config.channelCount);
		config.maxOutputBytes = 768 * Math.max(1, config.channelCount);
		return 0;
	}

	@Implementation
	protected int audioEncEncode(byte[] audio, int length, byte[] frame, int fLength) {
		return ShadowAMREncoder.copy(audio, length, frame, fLength);
	}

	@Implementation
	protected int audioEncSetConfiguration(EncoderConfig config) {
		return 0;
	}
}
