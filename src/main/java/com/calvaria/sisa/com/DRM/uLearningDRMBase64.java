/*
 * Encodes and decodes Base64 through the Apache Commons Codec Base64 class, which is looked up by
 * name at run time and called through reflection, so this code compiles without that library. If
 * the class or method can't be found or the call fails, the stack trace is printed and null is
 * returned.
 */
package com.calvaria.sisa.com.DRM;

import java.lang.reflect.Method;

public class uLearningDRMBase64 {

	public uLearningDRMBase64() {
	}
	
	public static byte[] encodeBase64(byte inData[]) {
		Class base64_class;
		Method base64_func;
		Object base64_ret;
		
		try {
			base64_class = Class.forName("org.apache.commons.codec.binary.Base64");
			base64_func = base64_class.getMethod("encodeBase64", new Class[] { byte[].class });
			// For a static method, invoke ignores its target, so passing the Class object here
			// works.
			base64_ret = base64_func.invoke(base64_class, new Object[]{inData});
			return (byte[]) base64_ret;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}
	
	public static byte[] decodeBase64(byte inData[]) {
		Class base64_class;
		Method base64_func;
		Object base64_ret;
		
		try {
			base64_class = Class.forName("org.apache.commons.codec.binary.Base64");
			base64_func = base64_class.getMethod("decodeBase64", new Class[] { byte[].class });
			base64_ret = base64_func.invoke(base64_class, new Object[]{inData});
			return (byte[]) base64_ret;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

}
