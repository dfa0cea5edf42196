// Stand-in part of the vendor ybmencryption library: the one text transform that Encrypt/Decrypt
// use and that the stand-in server (stubs/server) compiles too, so both ends agree.
package com.ybmsisa.ybmencryption;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesText {
	private AesText() {
	}

	/** AES/CBC/PKCS5 over the UTF-8 text, as URL-safe Base64 without padding (fit for a raw query). */
	public static String encode(byte[] key, byte[] iv, String plain) throws Exception {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8)));
	}

	public static String decode(byte[] key, byte[] iv, String text) throws Exception {
		return new String(cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(Base64.getUrlDecoder().decode(text.trim())), StandardCharsets.UTF_8);
	}

	public static byte[] read(InputStream in) throws Exception {
		try (InputStream is = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[256];
			for (int n; (n = is.read(buf)) > 0; ) out.write(buf, 0, n);
			return out.toByteArray();
		}
	}

	private static Cipher cipher(int mode, byte[] key, byte[] iv) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
		return c;
	}
}
