// Stand-in for the native g711-decoder library: expands A-law (configured mode 0, PCMA) or mu-law
// (mode 1, PCMU; the mode is configure's param[3]) bytes to 16-bit little-endian PCM, two output bytes per input byte.
package com.zalmemex.tblock.poa.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = G711Decoder.class, isInAndroidSdk = false)
public class ShadowG711Decoder {

	private boolean alaw = true;

	@Implementation
	protected int initialize() {
		return 1;
	}

	@Implementation
	protected int configure(byte[] buffer, int[] param, int paramsLen, int nativeHandle) {
		alaw = param[3] == 0;
		return 0;
	}

	@Implementation
	protected int decode(byte[] inData, int offset, int inSize, byte[] outData, int outSize, int nativeHandle) {
		int n = Math.min(inSize, outSize / 2);
		for (int i = 0; i < n; i++) {
			int s = alaw ? alaw(inData[offset + i] & 0xff) : ulaw(inData[offset + i] & 0xff);
			outData[2 * i] = (byte) s;
			outData[2 * i + 1] = (byte) (s >> 8);
		}
		return n * 2;
	}

	@Implementation
	protected int uninitialize(int nativeHandle) {
		return 0;
	}

	private static int ulaw(int u) {
		u = ~u & 0xff;
		int t = (((u & 0x0f) << 3) + 0x84) << ((u & 0x70) >> 4);
		return (u & 0x80) != 0 ? 0x84 - t : t - 0x84;
	}

	private static int alaw(int a) {
		a ^= 0x55;
		int seg = (a & 0x70) >> 4;
		int t = (a & 0x0f) << 4;
		t = seg == 0 ? t + 8 : (t + 0x108) << (seg - 1);
		return (a & 0x80) != 0 ? t : -t;
	}
}
