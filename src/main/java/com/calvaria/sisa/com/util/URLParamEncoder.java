package com.calvaria.sisa.com.util;

import java.nio.charset.StandardCharsets;

public class URLParamEncoder {
	
	/**
	 * Each unsafe byte of the UTF-8 form becomes '%' plus two hex digits of its value. For
	 * example, a space (32) becomes "%20" and '가' becomes "%EA%B0%80". Other chars are copied
	 * unchanged.
	 */
	public static String encode(String input) {
	     StringBuilder resultStr = new StringBuilder();
	     for (byte b : input.getBytes(StandardCharsets.UTF_8)) {
	        char ch = (char) (b & 0xFF);
	        if (isUnsafe(ch)) {
	           resultStr.append('%');
	           resultStr.append(toHex(ch / 16));
	           resultStr.append(toHex(ch % 16));
	        } else {
	           resultStr.append(ch);
	        }
	     }
	     return resultStr.toString();
	 }

	private static char toHex(int ch) {
	     return (char) (ch < 10 ? '0' + ch : 'A' + ch - 10);
	}


	private static boolean isUnsafe(char ch) {
		if (ch > 127 || ch < 0)
			return true;
		
			return " %$&+,/:;=?@<>#%".indexOf(ch) >= 0;
		}

}
