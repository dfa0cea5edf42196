// Stand-in for the vendor's native media tool TFT (not available): mode 1 converts YUV420 planar
// frames to RGB565, mode 6 is a voice activity detector. Plain Java, no native library.
package com.zalmemex.tblock.tools;

import java.util.Map;

public class TFT {

	public static final String IN_COLOR_SPACE = "YUV420P";
	public static final String OUT_COLOR_SPACE = "RGB565";

	private final int mode;
	private int width;
	private int height;
	private boolean prepared = false;

	public TFT(int mode) {
		this.mode = mode;
	}

	/** Mode 1 reads "videoWidth" and "videoHeight" (decimal strings); mode 6 needs no settings. */
	public void prepare(Map props) {
		if (mode == 1 && props != null) {
			width = Integer.parseInt((String) props.get("videoWidth"));
			height = Integer.parseInt((String) props.get("videoHeight"));
		}
		prepared = true;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public void release() {
		prepared = false;
	}

	/**
	 * Mode 1: writes width*height RGB565 pixels (little endian, as Bitmap.copyPixelsFromBuffer
	 * reads them) into out and returns the bytes written. Mode 6: returns inLen when the 16-bit
	 * PCM in holds speech (mean amplitude above a small floor), else 0.
	 */
	public int convert(byte[] in, int inLen, byte[] out, int outLen) {
		if (mode == 6) {
			long sum = 0;
			int samples = inLen / 2;
			for (int i = 0; i < samples; i++) sum += Math.abs((short) ((in[2 * i] & 0xff) | (in[2 * i + 1] << 8)));
			return samples > 0 && sum / samples > 300 ? inLen : 0;
		}
		int frame = width * height;
		if (frame == 0 || inLen < frame * 3 / 2 || outLen < frame * 2) return 0;
		int uBase = frame, vBase = frame + frame / 4, cw = width / 2;
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int c = (y / 2) * cw + x / 2;
				int yy = (in[y * width + x] & 0xff) - 16, u = (in[uBase + c] & 0xff) - 128, v = (in[vBase + c] & 0xff) - 128;
				int r = clamp((298 * yy + 409 * v + 128) >> 8);
				int g = clamp((298 * yy - 100 * u - 208 * v + 128) >> 8);
				int b = clamp((298 * yy + 516 * u + 128) >> 8);
				int p = ((r >> 3) << 11) | ((g >> 2) << 5) | (b >> 3);
				int o = (y * width + x) * 2;
				out[o] = (byte) p;
				out[o + 1] = (byte) (p >> 8);
			}
		}
		return frame * 2;
	}

	private static int clamp(int c) {
		return c < 0 ? 0 : (c > 255 ? 255 : c);
	}
}
