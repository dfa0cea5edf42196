// Stand-in for the DRM vendor's StaticEncEngine: encrypts the DRM parameter string with a key
// derived from the given key text, through the ybmencryption stand-in's AES transform.
package com.calvaria.sisa.com.DRM;

import com.ybmsisa.ybmencryption.AesText;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

public class StaticEncEngine {
	private final byte[] key;

	public StaticEncEngine(String key) throws Exception {
		this.key = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
	}

	public String setEnc(String plain) throws Exception {
		return AesText.encode(key, Arrays.copyOf(key, 16), plain);
	}
}
