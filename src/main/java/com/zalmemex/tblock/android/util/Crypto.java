package com.zalmemex.tblock.android.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 3DES (SDP "a=secured:3des iv=...") on one block of blockSize bytes at offset, in place; the
 * array is returned. A block that does not fit in the array is left as it is.
 */
public class Crypto {

	public Crypto() {
	}

	public byte[] encrypt( byte[] key, byte[] iv, byte[] data, int blockSize, int offset ) {
		return run( Cipher.ENCRYPT_MODE, key, iv, data, blockSize, offset );
	}

	public byte[] decrypt( byte[] key, byte[] iv, byte[] data, int blockSize, int offset ) {
		return run( Cipher.DECRYPT_MODE, key, iv, data, blockSize, offset );
	}

	private byte[] run( int mode, byte[] key, byte[] iv, byte[] data, int blockSize, int offset ) {
		if ( key == null || iv == null || data == null || offset < 0 || offset + blockSize > data.length ) {
			return data;
		}
		try {
			byte[] desKey = key;
			if ( key.length == 16 ) {
				// two-key 3DES: K1 K2 K1
				desKey = new byte[24];
				System.arraycopy( key, 0, desKey, 0, 16 );
				System.arraycopy( key, 0, desKey, 16, 8 );
			}
			Cipher cipher = Cipher.getInstance( "DESede/CBC/NoPadding" );
			cipher.init( mode, new SecretKeySpec( desKey, "DESede" ), new IvParameterSpec( iv, 0, 8 ) );
			cipher.doFinal( data, offset, blockSize, data, offset );
		} catch ( Exception e ) {
			if ( Logger.isErrorEnabled() ) Logger.error( "Crypto", "crypto error", e );
		}
		return data;
	}
}
