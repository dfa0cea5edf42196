// Robolectric shadow standing in for the native library libeSLSUtil (com.calvaria.sisa.com.util.eSLSUtil):
// a plain reversible byte transform, so that Encrypt's output turns back into the input through Decrypt/Decrypt2.
package com.calvaria.sisa.com.util;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(eSLSUtil.class)
public class ShadoweSLSUtil {

	private static byte mask(int i) {
		return (byte) (0x5A + i * 7);
	}

	@Implementation
	protected long Encrypt(long nInSize, byte[] sIn, byte[] Out) {
		for (int i = 0; i < nInSize; i++) Out[i] = (byte) (sIn[i] ^ mask(i));
		return nInSize;
	}

	@Implementation
	protected long Decrypt(long nInSize, int[] sIn, byte[] Out) {
		for (int i = 0; i < nInSize; i++) Out[i] = (byte) (sIn[i] ^ mask(i));
		return nInSize;
	}

	@Implementation
	protected long Decrypt2(long nInSize, byte[] sIn, byte[] Out) {
		for (int i = 0; i < nInSize; i++) Out[i] = (byte) (sIn[i] ^ mask(i));
		return nInSize;
	}
}
