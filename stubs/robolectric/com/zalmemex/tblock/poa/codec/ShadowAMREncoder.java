// Stand-in for the native amr-encoder library (a device): hands on the captured bytes it is given,
// cut to the 32-byte frame, as the "encoded" frame.
package com.zalmemex.tblock.poa.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = AMREncoder.class, isInAndroidSdk = false)
public class ShadowAMREncoder {

	@Implementation
	protected int prepareEncoder() {
		return 1;
	}

	@Implementation
	protected int encode(byte[] raw, int length, byte[] out, int outLength, int handle) {
		return copy(raw, length, out, outLength);
	}

	@Implementation
	protected int releaseEncoder(int ptr) {
		return 0;
	}

	static int copy(byte[] in, int inLength, byte[] out, int outLength) {
		int n = Math.min(Math.min(inLength, in.length), Math.min(outLength, out.length));
		System.arraycopy(in, 0, out, 0, n);
		return n;
	}
}
