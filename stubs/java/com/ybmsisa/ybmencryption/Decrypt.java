// Stand-in for the vendor ybmencryption library's Decrypt: reverses Encrypt (see AesText);
// gives null for a missing or undecodable text.
package com.ybmsisa.ybmencryption;

import android.content.Context;

public class Decrypt {
	public static String AES_Decode(Context context, String text) {
		if (text == null || text.trim().isEmpty()) return null;
		try {
			return AesText.decode(AesText.read(context.getAssets().open("cipher/Key.dat")), AesText.read(context.getAssets().open("cipher/IV.dat")), text);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
