// Stand-in for the native amp library: multiplies 16-bit little-endian PCM by the gain (clipped),
// and measures the RMS level of a buffer.
package com.zalmemex.tblock.poa.core;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = Amp.class, isInAndroidSdk = false)
public class ShadowAmp {

	@Implementation
	protected int initialize() {
		return 0;
	}

	@Implementation
	protected int amplify(byte[] data, int len, int amp) {
		for (int i = 0; i + 1 < len; i += 2) {
			int s = (short) ((data[i] & 0xff) | (data[i + 1] << 8)) * amp;
			s = Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, s));
			data[i] = (byte) s;
			data[i + 1] = (byte) (s >> 8);
		}
		return len;
	}

	@Implementation
	protected double getVolumeLevel(byte[] data, int len, int levelOnly) {
		double sum = 0;
		for (int i = 0; i + 1 < len; i += 2) {
			double s = (short) ((data[i] & 0xff) | (data[i + 1] << 8));
			sum += s * s;
		}
		return len < 2 ? 0 : Math.sqrt(sum / (len / 2));
	}
}
