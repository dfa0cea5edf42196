/*
 * Builds a parameter string of device, content and expiry values, stamped with the current local
 * time, then returns what StaticEncEngine's setEnc produces for it under a fixed key prefix joined
 * with the caller's extra key. If anything throws, including an Error, null is returned.
 */
package com.calvaria.sisa.com.DRM;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Cryptographer {
	public static String EncryptParams(String uuid, String mdn, String ctCode, String contentID, String day, int wt, String additionalKey) {
		String strEnc;

		String strKey = "YOUR_ENCRYPTION_KEY";
		strKey += additionalKey;

		SimpleDateFormat df = new SimpleDateFormat("yyyyMMddhhmmss");
		// The pattern yyyyMMddhhmmss gives a 14-digit stamp for dv.
		String dv = df.format(new Date());
		// offset is always sent as "0".
		String offset = "0";
		
		String strAndroidParams = "uid=" + uuid;
		strAndroidParams += ("&dv=" + dv);
		strAndroidParams += ("&mdn=" + mdn);
		strAndroidParams += ("&dt=" + ctCode);
		strAndroidParams += ("&cid=" + contentID);
		strAndroidParams += ("&offset=" + offset); 
		strAndroidParams += ("&ed=" + day);
		strAndroidParams += ("&wt=" + wt);

		try {
			StaticEncEngine enc = new StaticEncEngine(strKey);
			strEnc = enc.setEnc(strAndroidParams);
		} catch (Throwable e) {
			e.printStackTrace();
			strEnc = null;
		}
		return strEnc;
	}
}
