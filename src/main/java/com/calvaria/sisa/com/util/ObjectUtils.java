package com.calvaria.sisa.com.util;

public class ObjectUtils {
	/**
	 * null 이거나 빈 문자열이면 true
	 */
	public static boolean isEmpty(Object obj) {
		return obj == null || (obj instanceof CharSequence && ((CharSequence) obj).length() == 0);
	}
}
