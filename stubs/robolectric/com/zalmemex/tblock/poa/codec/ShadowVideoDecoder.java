// Stand-in for the native H264-decoder / mpeg4-decoder libraries behind VideoDecoder (a device):
// reads the picture size from the H.264 SPS, and hands on one YUV420 frame per picture it is given.
package com.zalmemex.tblock.poa.codec;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = VideoDecoder.class, isInAndroidSdk = false)
public class ShadowVideoDecoder {

	private int width;
	private int height;
	private int frameType;

	@Implementation
	protected int initialize() {
		return 1;
	}

	/** H.264 configuration: 2, 0, spsLen, 0, sps, ppsLen, 0, pps (see H264Decoder.prepare). */
	@Implementation
	protected int configure(byte[] streamBuffer, int[] props, int size, int streamType) {
		if (streamBuffer != null && streamBuffer.length > 4 && streamBuffer[0] == 2) {
			int spsLen = streamBuffer[2] & 0xff;
			if (spsLen > 1 && 4 + spsLen <= streamBuffer.length) parseSps(streamBuffer, 4, spsLen);
		}
		return 0;
	}

	@Implementation
	protected int getStreamInfo(int[] outInfo, int infoSize, int streamType) {
		outInfo[4] = width;
		outInfo[5] = height;
		outInfo[8] = frameType;
		return 0;
	}

	@Implementation
	protected int uninitialize(int decoder) {
		return 0;
	}

	/**
	 * Finds the picture in the Annex-B (H.264) or MPEG-4 elementary stream; for a picture the
	 * frame type is 1 (intra) or 2, and out gets a frame: the input bytes as luma, grey chroma.
	 * Returns the bytes consumed (all), or 0 when the data holds no picture.
	 */
	@Implementation
	protected int decode(byte[] in, int len, byte[] out, int outLen, int handle) {
		frameType = 0;
		for (int i = 0; i + 3 < len && frameType == 0; i++) {
			if (in[i] != 0 || in[i + 1] != 0 || in[i + 2] != 1) continue;
			int h = in[i + 3] & 0xff;
			if ((h & 0x80) == 0 && (h & 0x1f) >= 1 && (h & 0x1f) <= 5) frameType = (h & 0x1f) == 5 ? 1 : 2;
			else if (h == 0xb6 && i + 4 < len) frameType = ((in[i + 4] & 0xff) >> 6) + 1;
			else if (h == 0x67 && i + 5 < len) parseSps(in, i + 3, len - i - 3);
		}
		if (frameType == 0) return 0;
		if (out != null) {
			int n = Math.min(out.length, outLen);
			int luma = n * 2 / 3;
			for (int i = 0; i < n; i++) out[i] = i < luma ? in[i % len] : (byte) 128;
		}
		return len;
	}

	/** Width and height (cropped) from an SPS NAL unit starting at off (its header byte). */
	private void parseSps(byte[] buf, int off, int len) {
		byte[] rbsp = new byte[len];
		int n = 0;
		for (int i = off + 1; i < off + len; i++) {
			if (n >= 2 && rbsp[n - 1] == 0 && rbsp[n - 2] == 0 && buf[i] == 3) continue;
			rbsp[n++] = buf[i];
		}
		try {
			Bits b = new Bits(rbsp, n);
			int profile = b.u(8);
			b.u(16);
			b.ue();
			int chroma = 1;
			if (profile == 100 || profile == 110 || profile == 122 || profile == 244 || profile == 44 || profile == 83
					|| profile == 86 || profile == 118 || profile == 128 || profile == 138 || profile == 139 || profile == 134) {
				chroma = b.ue();
				if (chroma == 3) b.u(1);
				b.ue();
				b.ue();
				b.u(1);
				if (b.u(1) == 1) {
					for (int i = 0; i < (chroma == 3 ? 12 : 8); i++) {
						if (b.u(1) == 0) continue;
						int last = 8, next = 8;
						for (int j = 0; j < (i < 6 ? 16 : 64) && next != 0; j++) {
							next = (last + b.se() + 256) % 256;
							last = next == 0 ? last : next;
						}
					}
				}
			}
			b.ue();
			int pocType = b.ue();
			if (pocType == 0) b.ue();
			else if (pocType == 1) {
				b.u(1);
				b.se();
				b.se();
				for (int i = b.ue(); i > 0; i--) b.se();
			}
			b.ue();
			b.u(1);
			int w = b.ue() + 1, h = b.ue() + 1;
			int frameMbsOnly = b.u(1);
			if (frameMbsOnly == 0) b.u(1);
			b.u(1);
			int cl = 0, cr = 0, ct = 0, cb = 0;
			if (b.u(1) == 1) {
				cl = b.ue();
				cr = b.ue();
				ct = b.ue();
				cb = b.ue();
			}
			int cropX = chroma == 3 ? 1 : 2, cropY = (chroma == 1 ? 2 : 1) * (2 - frameMbsOnly);
			width = w * 16 - (cl + cr) * cropX;
			height = (2 - frameMbsOnly) * h * 16 - (ct + cb) * cropY;
		} catch (ArrayIndexOutOfBoundsException e) {
			// a truncated SPS leaves the size unknown
		}
	}

	private static class Bits {
		private final byte[] data;
		private final int size;
		private int pos;

		Bits(byte[] data, int size) {
			this.data = data;
			this.size = size;
		}

		int u(int n) {
			int v = 0;
			for (int i = 0; i < n; i++, pos++) {
				if (pos >> 3 >= size) throw new ArrayIndexOutOfBoundsException(pos);
				v = (v << 1) | ((data[pos >> 3] >> (7 - (pos & 7))) & 1);
			}
			return v;
		}

		int ue() {
			int zeros = 0;
			while (u(1) == 0) zeros++;
			return (1 << zeros) - 1 + u(zeros);
		}

		int se() {
			int k = ue();
			return (k & 1) == 1 ? (k + 1) / 2 : -(k / 2);
		}
	}
}
