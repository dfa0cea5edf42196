/*
 * Encrypts a string into Base64 text and decrypts it back with AES in CBC mode, using a key and IV
 * that the caller passes in. Both methods are static and take everything they need as parameters,
 * so the lazily created singleton holds no state and need not be fetched first. Encoding turns the
 * string into UTF-8 bytes, encrypts them, then writes Base64. Decoding undoes the same steps in
 * reverse order.
 */
package com.calvaria.sisa.com.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AES256Cipher {
	
	/**
	 * Volatile so that a thread reading the field outside the lock sees a fully built object, not
	 * just a published reference.
	 */
	private static volatile AES256Cipher INSTANCE;
	
	public static AES256Cipher getInstance(){
		if(INSTANCE == null)		// lock나 synchronized를 걸기전에 null 여부를 체크해서 쓰래드 동기화때문에 생기는 오버헤드를 방지
		{
			synchronized(AES256Cipher.class)		// locking, 잠금
			{		
				if(INSTANCE == null)		// 두번 체크함으로써, 2개 이상의 쓰레드가 if문을 돌파하는 것을 방지
				{
					INSTANCE = new AES256Cipher();
				}
			}
		}
		return INSTANCE;
	}
	
	private AES256Cipher(){}

	/**
	 * The key length picks the AES variant: 16, 24 or 32 bytes. The IV must be 16 bytes, the AES
	 * block size, or init throws. Padding rounds the output up to whole blocks. For example, 5
	 * UTF-8 bytes become 16 bytes of ciphertext, which Base64 writes as 24 characters.
	 */
	public static String AES_Encode(String str, byte[] key, byte[] iv)
		  throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException,
		        NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
		        IllegalBlockSizeException, BadPaddingException 
	{

		  SecretKeySpec secureKey = new SecretKeySpec(key, "AES");
		  Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding");
		  c.init(Cipher.ENCRYPT_MODE, secureKey, new IvParameterSpec(iv));

		  byte[] encrypted = c.doFinal(str.getBytes("UTF-8"));
		  // NO_WRAP keeps the result on one line with no inserted newlines.
		  return new String(Base64.encode(encrypted, Base64.NO_WRAP));
	}

	/**
	 * Needs the same key and IV that encoded the text. Decoded input whose length is not a
	 * multiple of 16 fails in doFinal.
	 */
	public static String AES_Decode(String str, byte[] key, byte[] iv)
		  throws java.io.UnsupportedEncodingException, NoSuchAlgorithmException,
		        NoSuchPaddingException, InvalidKeyException, InvalidAlgorithmParameterException,
		        IllegalBlockSizeException, BadPaddingException {

		  SecretKeySpec secureKey = new SecretKeySpec(key, "AES");
		  Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		  c.init(Cipher.DECRYPT_MODE, secureKey, new IvParameterSpec(iv));

		  byte[] byteStr = Base64.decode(str.getBytes(), Base64.NO_WRAP);
		  return new String(c.doFinal(byteStr),"UTF-8");
	}

}
