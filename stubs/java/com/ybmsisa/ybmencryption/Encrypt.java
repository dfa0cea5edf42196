// Stand-in for the vendor ybmencryption library's Encrypt: AES with the app's key material
// (assets cipher/Key.dat, cipher/IV.dat), the transform shared with the stand-in server.
package com.ybmsisa.ybmencryption;

import android.content.Context;

public class Encrypt {
	public static String AES_Encode(Context context, String plain) throws Exception {
		return AesText.encode(AesText.read(context.getAssets().open("cipher/Key.dat")), AesText.read(context.getAssets().open("cipher/IV.dat")), plain);
	}
}
