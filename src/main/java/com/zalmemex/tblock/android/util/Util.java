/*
 * Static helpers for an Android client that cover byte, hex, int and Base64 conversion, gcd/lcm,
 * token and line parsing, device and network queries, hex dumps, hashing, an AES-encrypted
 * timestamp string and a table of per-resolution parameter strings. Most methods stand alone.
 * Several share private helpers: encodeToBase64 goes through encodeBase64Group and base64Char,
 * hexStrToByteArray through HexToByte and HexDigitValue, and both dump methods through
 * digitToString. The only shared mutable state is serviceStartTime, so setServiceBeginTime must
 * run before getServiceDurationSec means anything. isARMv7 and isNeonSupported each start a new
 * process through getCPUinfo on every call.
 */
package com.zalmemex.tblock.android.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Util {
	/**
	 * Read once when the class loads. DUMP_MEM2 queries the property itself instead of using this
	 * field.
	 */
	public static String newLineCharacter = System.getProperty("line.separator");
	/**
	 * Epoch milliseconds of the last setServiceBeginTime call. It stays 0 until then, so
	 * getServiceDurationSec would report seconds since 1970.
	 */
	static long serviceStartTime = 0L;

	/**
	 * Maps '0'-'9' (48–57) to 0–9 and uppercase 'A'-'F' (65–70) to 10–15. Every other character,
	 * lowercase included, yields 0, which is why HexToByte uppercases its input first.
	 */
	private static byte HexDigitValue(char c) {
		switch (c) {
		case 48:
		case 49:
		case 50:
		case 51:
		case 52:
		case 53:
		case 54:
		case 55:
		case 56:
		case 57: {
			return (byte) (c - 48);
		}

		case 65:
		case 66:
		case 67:
		case 68:
		case 69:
		case 70: {
			return (byte) (c - 65 + 10);
		}
		}
		return 0;
	}

	/**
	 * Reads digits from the right and shifts each by 4 bits per position. For example, "3c"
	 * becomes "3C": 'C' gives 12 and '3' gives 3<<4=48, so the OR is 60. Digits beyond the last
	 * two shift past bit 7 and are masked away.
	 */
	private static byte HexToByte(String s) {
		String up = s.toUpperCase();
		byte byteNum = 0;
		int bitHex = 4;
		for (int i = 0; i < up.length(); ++i) {
			byte bitData = (byte) (((HexDigitValue(up.charAt(up.length() - i - 1)) & 0x0F) << i * bitHex) & 0xFF);
			byteNum = (byte) ((byteNum | bitData) & 0xFF);
		}
		return byteNum;
	}

	/**
	 * Turns 0–15 into one lowercase hex digit and any other value into an empty string. The dump
	 * callers mask nibbles with 0xf, so they stay in range.
	 */
	private static String digitToString(int digit) {
		if (digit == 0) {
			return "0";
		}
		if (digit == 1) {
			return "1";
		}
		if (digit == 2) {
			return "2";
		}
		if (digit == 3) {
			return "3";
		}
		if (digit == 4) {
			return "4";
		}
		if (digit == 5) {
			return "5";
		}
		if (digit == 6) {
			return "6";
		}
		if (digit == 7) {
			return "7";
		}
		if (digit == 8) {
			return "8";
		}
		if (digit == 9) {
			return "9";
		}
		if (digit == 10) {
			return "a";
		}
		if (digit == 11) {
			return "b";
		}
		if (digit == 12) {
			return "c";
		}
		if (digit == 13) {
			return "d";
		}
		if (digit == 14) {
			return "e";
		}
		if (digit == 15) {
			return "f";
		}
		return "";
	}

	// Encodes up to three bytes starting at offset as four Base64 characters.
	private static char[] encodeBase64Group(byte data[], int offset)
	{
		// byteLeft counts the bytes after offset and byteGroup caps it at 2, so one to three bytes
		// are read. For example, with length 4 and offset 3, byteLeft is 0, only data[3] is read,
		// and both trailing characters become '='.
		int byteLeft = (data.length - offset) - 1;
		int byteGroup = byteLeft < 2 ? byteLeft : 2;
		int groupBits = 0;
		for (int i = 0; i <= byteGroup; i++)
		{
			int bits = data[offset + i];
			// Bytes are signed in Java, so negative values are moved into 0–255 before shifting.
			if (bits < 0)
				bits += 256;
			// The first byte lands in bits 16–23, the second in 8–15 and the third in 0–7, forming
			// one 24-bit group.
			groupBits += bits << 8 * (2 - i);
		}

		char groupData[] = new char[4];
		for (int i = 0; i < 4; i++)
		{
			// Character i takes the 6-bit slice starting at bit 18, 12, 6 or 0.
			int lsrByte = 3 - i;
			int byte4Borderline = lsrByte * 6;
			groupData[i] = base64Char(groupBits >>> byte4Borderline & 0x3f);
		}

		// With only one or two input bytes, the later characters carry no data and are replaced by
		// padding.
		if (byteLeft < 1)
			groupData[2] = '=';
		if (byteLeft < 2)
			groupData[3] = '=';
		return groupData;
	}

	/**
	 * Standard Base64 alphabet: 0–25 map to 'A'–'Z', 26–51 to 'a'–'z', 52–61 to '0'–'9', 62 to '+'
	 * and 63 to '/'. encodeBase64Group masks with 0x3f, so it never reaches the '?' branch.
	 */
	private static char base64Char(int code)
	{
		if (code >= 0 && code <= 25)
			return (char)(65 + code);
		if (code >= 26 && code <= 51)
			return (char)(97 + (code - 26));
		if (code >= 52 && code <= 61)
			return (char)(48 + (code - 52));
		if (code == 62)
			return '+';
		if (code == 63)
			return '/';
		else
			return '?';
	}

	public static String byteToHex(byte b) {
		StringBuffer sb = new StringBuffer(2);
		// Prefixing "0" and keeping the last two characters pads small values: 0x05 gives "005"
		// and then "05", while 0xAB gives "0ab" and then "ab".
		String s = (new StringBuilder("0")).append(Integer.toHexString(b & 0xff)).toString();
		return sb.append(s.substring(s.length() - 2)).toString();
	}

	/**
	 * Builds a big-endian int from the last four bytes of b, left-padding shorter arrays with
	 * zeros. For example, {0x01,0x02} becomes 0x00000102 = 258. Leading bytes of longer arrays are
	 * ignored.
	 */
	public static int byteArrayToInt(byte[] b) {

		byte[] by_Temp = new byte[4];
		for (int i = 0; i < 4; i++) {
			if ((b.length+i)<4){
				by_Temp[i] = 0;
			}
			else{
				// The index b.length+i-4 lines up the tail of b with the end of the 4-byte buffer.
				by_Temp[i] = b[b.length+i-4];
			}
		}

		ByteBuffer bb = ByteBuffer.wrap(by_Temp);
		return bb.getInt();
	}

	/**
	 * ByteBuffer defaults to big-endian, so 0x01020304 becomes {1,2,3,4}. shortToByteArray does
	 * the same with 2 bytes.
	 */
	public static byte[] intToByteArray(int value) {
		ByteBuffer buffer = ByteBuffer.allocate(Integer.SIZE/Byte.SIZE);
		buffer.putInt(value);
		return buffer.array();
	}

	public static byte[] shortToByteArray(short value){
		ByteBuffer buffer = ByteBuffer.allocate(Short.SIZE/Byte.SIZE);
		buffer.putShort(value);
		return buffer.array();
	}

	/**
	 * Returns null, not "", for a null or empty array. Otherwise it emits two lowercase hex
	 * characters per byte.
	 */
	public static String byteArrayToHex(byte[] ba) {
		if (ba == null || ba.length == 0) {
			return null;
		}

		StringBuffer sb = new StringBuffer(ba.length * 2);
		String hexNumber;
		for (int x = 0; x < ba.length; x++) {
			hexNumber = "0" + Integer.toHexString(0xff & ba[x]);

			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}
		return sb.toString();
	}

	/**
	 * Encodes ba[startIdx, endIdx), with endIdx exclusive. The caller must keep 0 ≤ startIdx ≤
	 * endIdx ≤ ba.length, otherwise indexing throws.
	 */
	public static String byteArrayToHex(byte[] ba, int startIdx, int endIdx)
	{
		if (ba == null || ba.length == 0)
			return null;
		StringBuffer sb = new StringBuffer(endIdx * 2);
		for (int x = startIdx; x < endIdx; x++)
		{
			String hexNumber = (new StringBuilder("0")).append(Integer.toHexString(255 & ba[x])).toString();
			sb.append(hexNumber.substring(hexNumber.length() - 2));
		}

		return sb.toString();
	}

	/**
	 * Cuts str into chunks of type characters and parses each with a "0x" prefix, keeping the low
	 * 8 bits. With type 2, "0aff" gives {10, -1}. A trailing partial chunk is dropped, and non-hex
	 * text throws NumberFormatException.
	 */
	public static byte[] convertToByteArray(String str, int type) {
		byte[] pack_temp = new byte[str.length() / type];

		for (int i = 0; i <= str.length() - type; i += type) {
			String temp = "0x";
			temp += str.substring(i, i + type);
			pack_temp[(i / type)] = (byte) Integer.decode(temp).intValue();
		}
		return pack_temp;
	}

	/**
	 * Euclid's algorithm; the result is never negative and gcd(0,0) is 0. Trace for gcd(12,18):
	 * (12,18) → (18,12) → (12,6) → (6,0), which returns 6.
	 */
	public static int gcd(int a, int b)
	{
		do
		{
			if(b == 0)
				return Math.abs(a);
			int t = a % b;
			a = b;
			b = t;
		} while(true);
	}

	/**
	 * Takes two characters per byte and drops an odd final character. Invalid digits read as 0
	 * through HexDigitValue instead of throwing.
	 */
	public static byte[] hexStrToByteArray(String str)
	{
		byte byteArr[] = new byte[str.length() / 2];
		int a = 0;
		int b = 2;
		for(int i = 0; i < byteArr.length; i++)
		{
			String temp = str.substring(a, b);
			a += 2;
			b += 2;
			byteArr[i] = HexToByte(temp);
		}

		return byteArr;
	}

	/**
	 * For example, lcm(4,6) = 24/2 = 12. A gcd of 0 happens only when both inputs are 0, and that
	 * case returns 0 before the division. a*b is computed in int, so large inputs overflow before
	 * dividing.
	 */
	public static int lcm(int a, int b)
	{
		int gcdNum = gcd(a, b);
		if(gcdNum == 0)
			return gcdNum;
		else
			return Math.abs((a * b) / gcdNum);
	}

	/**
	 * Returns the trimmed text after the first tokenBegin, up to the next tokenEnd, or to the end
	 * if tokenEnd is absent. For example, ("x=1;y=2;", "y=", ";") gives "2". It returns null when
	 * tokenBegin is missing.
	 */
	public static String parseSDP(String sdp, String tokenBegin, String tokenEnd)
	{
		int nBegin = sdp.indexOf(tokenBegin);
		if(nBegin == -1)
			return null;
		sdp = sdp.substring(nBegin + tokenBegin.length());
		int nEnd = sdp.indexOf(tokenEnd);
		if(nEnd != -1)
			sdp = sdp.substring(0, nEnd);
		return sdp.trim();
	}

	/**
	 * Reads characters until CR (13) or end of stream and skips every LF (10). The CR is consumed,
	 * and a following LF is dropped by the next call. At end of stream it returns "", just like an
	 * empty line.
	 */
	public static String readLine(InputStreamReader in)
			throws IOException
			{
		StringBuffer str = new StringBuffer();
		for(int i = 0; i != -1;)
		{
			i = in.read();
			if(i == 13 || i == -1)
				break;
			if(i != 10)
				str.append((char)i);
		}

		return str.toString();
			}

	public static byte[] encodeBase64(byte byteArr[])
	{
		try
		{
			// The codec class is resolved by reflection at run time. Any failure, including the
			// class being absent, prints a stack trace and returns null. The receiver passed to
			// invoke is ignored because the target method is static.
			Class base64Class = Class.forName("org.apache.commons.codec.binary.Base64");
			java.lang.reflect.Method method = base64Class.getMethod("encodeBase64", new Class[] {
					byte[].class
			});
			return (byte[])method.invoke(base64Class, new Object[] {
					byteArr
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	public static byte[] decodeBase64(byte byteArr[])
	{
		try
		{
			// Same reflective lookup as encodeBase64, calling the static decodeBase64 instead.
			Class base64Class = Class.forName("org.apache.commons.codec.binary.Base64");
			java.lang.reflect.Method method = base64Class.getMethod("decodeBase64", new Class[] {
					byte[].class
			});
			return (byte[])method.invoke(base64Class, new Object[] {
					byteArr
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Encodes three bytes per step through encodeBase64Group. Trace: {77,97} is 0x4D6100, which
	 * splits into 19, 22 and 4 to give "TWE" plus one '=', so "TWE=". An empty array gives "".
	 */
	public static String encodeToBase64(byte byteArr[])
	{
		StringBuffer sb = new StringBuffer();
		for(int i = 0; i < byteArr.length; i+=3)
			sb.append(encodeBase64Group(byteArr, i));

		return sb.toString();
	}

	/**
	 * Builds a new formatter on each call, so no formatter instance is shared between threads.
	 */
	public static String getCurrentTimeStrOfGMT0(String dateFormat)
	{
		SimpleDateFormat formatter = new SimpleDateFormat(dateFormat);
		formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		StringBuilder sb = new StringBuilder();
		sb.append(formatter.format(new Date()));
		return sb.toString();
	}

	/**
	 * Used heap as an integer percentage of the maximum heap, computed in KB and truncated. For
	 * example, 48 MB used of 192 MB gives 25.
	 */
	public static int getHeapMemoryUsagePercent()
	{
		long max = Runtime.getRuntime().maxMemory();
		long maxKb = max / 1024L;
		long total = Runtime.getRuntime().totalMemory();
		long free = Runtime.getRuntime().freeMemory();
		long used = total - free;
		long usedKb = used / 1024L;
		return (int)((usedKb * 100L) / maxKb);
	}

	public static boolean isSamsungDeivce()
	{
		// Case-sensitive substring tests on Build.MODEL; it is true if any of the five codes
		// appears.
		return Build.MODEL.contains("SAMSUNG") || Build.MODEL.contains("SHW-") || Build.MODEL.contains("SHV-") || Build.MODEL.contains("GT-") || Build.MODEL.contains("SM-");
	}

	/**
	 * This check and the three after it match fixed model codes as substrings of Build.MODEL.
	 */
	public static boolean isSamsungGalaxySorK()
	{
		return Build.MODEL.contains("SHW-M110S") || Build.MODEL.contains("SHW-M130K");
	}

	public static boolean isSamsungGalaxyS2()
	{
		return Build.MODEL.contains("SHW-M250") || Build.MODEL.contains("GT-I9100");
	}

	public static boolean isSamsungGalaxyNote()
	{
		return Build.MODEL.contains("SHV-E160") || Build.MODEL.contains("GT-N7000");
	}

	public static boolean isSamsungGalaxyNote2()
	{
		return Build.MODEL.contains("SHV-E250");
	}

	public static boolean isARMv7()
	{
		// Starts a cat process through getCPUinfo on each call and tests for a case-sensitive
		// "ARMv7".
		return getCPUinfo().contains("ARMv7") ? true : false;
	}

	public static String getDeviceOsVersion()
	{
		return Build.VERSION.RELEASE;
	}

	/**
	 * Writes 16 bits from the most significant down, with a space after each group of 8. For
	 * example, 0x0102 gives "00000001 00000010 " including the trailing space.
	 */
	public static String getBits(short s)
	{
		StringBuffer sb = new StringBuffer(19);
		for(int i = 1; i <= 16; i++)
		{
			// Tests the top bit, then shifts the short left so the next bit moves into that
			// position.
			int b = (s & 0x8000) == 0 ? 0 : 1;
			sb.append(b != 0 ? '1' : '0');
			s <<= 1;
			if(i % 8 == 0)
				sb.append(' ');
		}

		return sb.toString();
	}

	public static String getCallerClassName()
	{
		// Index 0 is this method and index 1 is its caller, so index 2 names the class that called
		// that caller.
		StackTraceElement stElements[] = (new Throwable()).getStackTrace();
		return stElements[2].getClassName();
	}

	/**
	 * Whole seconds since setServiceBeginTime, truncated.
	 */
	public static int getServiceDurationSec()
	{
		return (int)((System.currentTimeMillis() - serviceStartTime) / 1000L);
	}

	public static void setServiceBeginTime()
	{
		serviceStartTime = System.currentTimeMillis();
	}

	/**
	 * Reads the label PackageManager holds for this package, or returns "" if the package lookup
	 * fails.
	 */
	public static String getAppName(Context context)
	{
		String appName = "";
		try
		{
			PackageManager packageManager = context.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), 0);
			CharSequence charSequence = packageManager.getApplicationLabel(applicationInfo);
			appName = charSequence.toString();
		}
		catch(PackageManager.NameNotFoundException nameNotFoundException)
		{
			appName = "";
		}
		if(Logger.isDebugEnabled())
			Logger.debug("Util", (new StringBuilder("getAppName=")).append(appName).toString());
		return appName;
	}

	/**
	 * Picks the best enabled provider for fine accuracy at low power and returns only its cached
	 * last fix. It returns null when no provider fits or no fix is cached, and it never requests a
	 * new update.
	 */
	public static Location getGpsLocation(Context context)
	{
		LocationManager lm = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria();
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setAltitudeRequired(false);
		criteria.setBearingRequired(false);
		criteria.setCostAllowed(true);
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		String providerName = lm.getBestProvider(criteria, true);
		if(providerName == null)
			return null;
		return lm.getLastKnownLocation(providerName);
	}

	/**
	 * Null when WifiManager reports no connection info; otherwise it returns whatever value the
	 * platform reports.
	 */
	public static String getMacAddress(Context context)
	{
		WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
		android.net.wifi.WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		String MacAddress = null;
		if(wifiInfo == null)
			MacAddress = null;
		else
			MacAddress = wifiInfo.getMacAddress();
		if(Logger.isDebugEnabled())
			Logger.debug("Util", (new StringBuilder("getMacAddress : ")).append(MacAddress).append(":").append(wifiManager.getWifiState()).toString());
		return MacAddress;
	}

	public static boolean isConnectedToNetwork(Activity activity)
	{
		android.net.ConnectivityManager manager = (android.net.ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = manager.getActiveNetworkInfo();
		// False when there is no active network or the active one is not connected.
		return ni != null && ni.isConnected();
	}

	/**
	 * Returns "" when there is no active network. A mobile network becomes "LTE" for the LTE
	 * subtype and "" for any other subtype. Other type names, such as "WIFI", pass through
	 * unchanged.
	 */
	public static String getNetworkTypeName(Activity activity)
	{
		android.net.ConnectivityManager manager = (android.net.ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = manager.getActiveNetworkInfo();
		String networkTypeName = "";
		if(ni != null)
			networkTypeName = ni.getTypeName();
		if(networkTypeName.equalsIgnoreCase("MOBILE"))
		{
			// ni cannot be null here, because the name is still "" unless ni was present, and ""
			// never equals "MOBILE".
			int subType = ni.getSubtype();
			if(subType == TelephonyManager.NETWORK_TYPE_LTE)
				networkTypeName = "LTE";
			else
				networkTypeName = "";
		}
		if(Logger.isDebugEnabled())
			Logger.debug("Util", (new StringBuilder("getNetworkTypeName : ")).append(networkTypeName).toString());
		return networkTypeName;
	}

	/**
	 * Only the OK button posts a Message with what = resultCode, and only if handler is non-null.
	 * Dismissing a cancelable dialog sends nothing. Any exception while building or showing the
	 * dialog is logged, not thrown.
	 */
	public static void showAlertbox(final String title, final String message, Activity activity, Handler handler, final int resultCode, boolean closeBtnAvailable)
	{
		try
		{
			AlertDialog.Builder adBuilder = new AlertDialog.Builder(activity);
			adBuilder.setMessage(message);
			adBuilder.setTitle(title);
			adBuilder.setCancelable(closeBtnAvailable);
			adBuilder.setNeutralButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if(Logger.isDebugEnabled())
						Logger.debug(getClass().getSimpleName(), "alert box closed");
					if(handler != null)
					{
						android.os.Message msg = android.os.Message.obtain();
						msg.what = resultCode;
						handler.sendMessage(msg);
					}
				}
			}
			).show();
		}
		catch(Exception e)
		{
			if(Logger.isErrorEnabled())
				Logger.error("Util", " showAlertbox : error occured!!  ", e);
		}
	}

	/**
	 * Generates a 128-bit AES key and returns its last `length` bytes. length must be between 0
	 * and 16, otherwise the array copy throws.
	 */
	public static byte[] getSecureRandom(int length)
			throws Exception
			{
		byte returnByte[];
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG");
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte raw[] = skey.getEncoded();
		returnByte = new byte[length];
		System.arraycopy(raw, raw.length - length, returnByte, 0, length);
		return returnByte;
			}

	/**
	 * True only when the direct superclass name matches; deeper ancestors are not checked. A
	 * missing class, or a class with no superclass (which fails on getName), yields false.
	 */
	public static boolean isChildClass(String className, String parent_superClassName)
	{
		boolean ret = false;

		try
		{
			Class cls = Class.forName(className);
			Class clazz = cls.getSuperclass();
			String superClassName = clazz.getName();
			if(superClassName.equals(parent_superClassName))
				return true;
		}
		catch(Exception e) { }
		return ret;
	}

	/**
	 * Logs data[length, length+data_len) as hex, 16 bytes per line; `length` is the starting
	 * offset. The final partial line, or an empty one when the count is a multiple of 16, is
	 * logged after the loop.
	 */
	public static void DUMP_MEM(String title, byte data[], int length, int data_len)
	{
		StringBuilder sb = new StringBuilder();
		if(Logger.isVerboseEnabled())
			Logger.verbose(title, "DUMP_START : ===========================================");
		for(int i = length; i < length + data_len;)
		{
			// The shift sign-extends negative bytes, but & 0xf keeps only the high nibble. For
			// example, 0xAB gives hi = 10 and lo = 11, printed as "ab".
			int hi = (data[i] >> 4) & 0xf;
			int lo = data[i] & 0xf;
			sb = sb.append(digitToString(hi)).append(digitToString(lo)).append(" ");
			i++;
			if((i - length) % 16 == 0)
			{
				if(Logger.isVerboseEnabled())
					Logger.verbose(title, sb.toString());
				sb = new StringBuilder();
			}
		}

		if(Logger.isVerboseEnabled())
			Logger.verbose(title, sb.toString());
		if(Logger.isVerboseEnabled())
			Logger.verbose(title, "DUMP_END : =============================================");
	}

	/**
	 * Same layout as DUMP_MEM, but returned as a string with platform line breaks instead of being
	 * logged.
	 */
	public static String DUMP_MEM2(String title, byte data[], int length, int data_len)
	{
		StringBuilder sb = new StringBuilder();
		sb.append("DUMP_START : ===========================================");
		sb.append(System.getProperty("line.separator"));
		for(int i = length; i < length + data_len;)
		{
			sb.append(digitToString((data[i] >> 4) & 0xf));
			sb.append(digitToString(data[i] & 0xf));
			sb.append(" ");
			i++;
			if((i - length) % 16 == 0)
				sb.append(System.getProperty("line.separator"));
		}

		return sb.append(System.getProperty("line.separator"))
				.append("DUMP_END : =============================================")
				.append(System.getProperty("line.separator")).toString();
	}

	/**
	 * An instance method, unlike the rest of the class, so it needs a Util object. It returns the
	 * first non-loopback address in enumeration order, whether IPv4 or IPv6, or null if none is
	 * found or the lookup fails.
	 */
	public String getLocalIpAddress()
	{
		try
		{
			for(Enumeration en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();)
			{
				NetworkInterface intf = (NetworkInterface)en.nextElement();
				for(Enumeration enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();)
				{
					InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
					if(!inetAddress.isLoopbackAddress())
					{
						return inetAddress.getHostAddress();
					}
				}

			}

		}
		catch(SocketException ex)
		{
			Log.e("Util", ex.toString(), ex);
		}
		return null;
	}

	/**
	 * Rotates about the bitmap's centre. On success the input is recycled unless createBitmap
	 * returned the same object, so callers must switch to the result. If memory runs out, the
	 * unrotated input is returned.
	 */
	public static Bitmap rotateBitmap(Bitmap bitmaptoRotate, int degree)
	{
		if(degree != 0 && bitmaptoRotate != null)
		{
			Matrix mats = new Matrix();
			float px = bitmaptoRotate.getWidth() / 2.0F;
			float py = bitmaptoRotate.getHeight() / 2.0F;
			mats.setRotate(degree, px, py);
			try
			{
				Bitmap rotated = Bitmap.createBitmap(bitmaptoRotate, 0, 0, bitmaptoRotate.getWidth(), bitmaptoRotate.getHeight(), mats, true);
				if(bitmaptoRotate != rotated)
				{
					bitmaptoRotate.recycle();
					bitmaptoRotate = rotated;
				}
			}
			catch(OutOfMemoryError ex)
			{
			}
		}
		return bitmaptoRotate;
	}

	public static boolean isNeonSupported()
	{
		String strInfo = getCPUinfo();
		if(strInfo.contains("neon"))
			return true;
		else
			return false;
	}

	/**
	 * Runs cat on /proc/cpuinfo and concatenates the output in 1024-byte reads. On IOException it
	 * returns whatever was collected, "" if nothing. The result is logged at debug level on every
	 * call.
	 */
	public static String getCPUinfo()
	{
		ProcessBuilder cmd = null;
		String result = "";
		try
		{
			String args[] = {
					"/system/bin/cat", "/proc/cpuinfo"
			};
			cmd = new ProcessBuilder(args);
			Process process = cmd.start();
			InputStream in = process.getInputStream();
			byte re[] = new byte[1024];
			while(in.read(re) != -1)
			{
				String ss = new String(re);
				result = (new StringBuilder()).append(result).append(ss).toString();
			}
			in.close();
		}
		catch(IOException exc)
		{
			exc.printStackTrace();
		}
		Log.d("CPU Info", result);
		return result;
	}

	/**
	 * Encrypts the current millisecond timestamp with AES/CBC/PKCS5Padding, then Base64-encodes
	 * it. The key and IV are the bytes of two fixed 16-character strings, giving 128-bit values. A
	 * 13-digit timestamp pads to one 16-byte block, which encodes to 24 characters.
	 */
	public static String makeUserAgentString()
	{
		byte cipherText[];
		String str_AES_IV_ID = "IP_Inital_Vector";
		String str_AES_KEY_ID = "SESSION_KEY_HERE";
		SecretKeySpec keySpec = new SecretKeySpec(str_AES_KEY_ID.getBytes(), "AES");
		IvParameterSpec ivSpec = new IvParameterSpec(str_AES_IV_ID.getBytes());
		cipherText = null;
		try
		{
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			String currTimeMs = String.valueOf(System.currentTimeMillis());
			if(Logger.isDebugEnabled())
				Logger.debug("Util", (new StringBuilder("currentTime: ")).append(currTimeMs).toString());
			cipherText = cipher.doFinal(currTimeMs.getBytes());
		}
		catch(Exception e)
		{
			if(Logger.isDebugEnabled())
				Logger.debug("Util", (new StringBuilder("makeUserAgentString error :")).append(e.getMessage()).toString());
		}
		if(Logger.isDebugEnabled())
			Logger.debug("Util", (new StringBuilder("encrypted: ")).append(cipherText).toString());
		String session = encodeToBase64(cipherText);
		if(Logger.isDebugEnabled())
			Logger.debug("Util", (new StringBuilder("session: ")).append(session).toString());
		if(Logger.isDebugEnabled())
			Logger.debug("Util", (new StringBuilder("replaced session: ")).append(session).toString());
		return session;
	}

	/**
	 * Defaults to MD5, which produces 32 hex characters.
	 */
	public static String hashStr(String str) throws NoSuchAlgorithmException {
		return hashStr(str, "MD5");
	}

	/**
	 * Returns lowercase hex with each byte zero-padded to two characters, for example 0x0f
	 * becoming "0f". The input is encoded with the platform default charset before hashing.
	 */
	public static String hashStr(String str, String algorithm) throws NoSuchAlgorithmException
	{
		if(algorithm == null)
			algorithm = "";
		MessageDigest md = MessageDigest.getInstance(algorithm);
		md.update(str.getBytes());
		byte pwd[] = md.digest();
		String result = "";
		for(int i = 0; i < pwd.length; i++)
		{
			String tmp = (new StringBuilder()).append(Integer.toHexString(pwd[i] & 255)).toString();
			if(tmp.length() < 2)
				tmp = (new StringBuilder("0")).append(tmp).toString();
			result = (new StringBuilder(String.valueOf(result))).append(tmp).toString();
		}

		return result;
	}

	/**
	 * Captures the exception's full printed stack trace as a string.
	 */
	public static String getExceptionTrace(Exception e)
	{
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		e.printStackTrace(printWriter);
		return writer.toString();
	}

	/**
	 * Swaps the dimensions so the larger is the width, which makes 480x720 match 720x480. It
	 * returns "<sps>,<pps>" as two Base64 fields and null for any size not listed. Empty arrays
	 * encode to "", so 640x480, 352x288 and 320x240 all return ",".
	 */
	public static String getSpsPpsStr(int dim_w, int dim_h)
	{
		if(dim_h > dim_w)
		{
			int tmp = dim_h;
			dim_h = dim_w;
			dim_w = tmp;
		}
		if(dim_w == 720 && dim_h == 480)
		{
			byte sps[] = {
					103, 66, 0, 40, -23, 1, 104, 123, 32
			};
			byte pps[] = new byte[0];
			return (new StringBuilder(String.valueOf(encodeToBase64(sps)))).append(",").append(encodeToBase64(pps)).toString();
		}
		if(dim_w == 1280 && dim_h == 720)
		{
			byte sps[] = {
					103, 66, -128, 31, -23, 0, -96, 11, 114
			};
			byte pps[] = new byte[0];
			return (new StringBuilder(String.valueOf(encodeToBase64(sps)))).append(",").append(encodeToBase64(pps)).toString();
		}
		if(dim_w == 640 && dim_h == 480)
		{
			byte sps[] = new byte[0];
			byte pps[] = new byte[0];
			return (new StringBuilder(String.valueOf(encodeToBase64(sps)))).append(",").append(encodeToBase64(pps)).toString();
		}
		if(dim_w == 352 && dim_h == 288)
		{
			byte sps[] = new byte[0];
			byte pps[] = new byte[0];
			return (new StringBuilder(String.valueOf(encodeToBase64(sps)))).append(",").append(encodeToBase64(pps)).toString();
		}
		if(dim_w == 320 && dim_h == 240)
		{
			byte sps[] = new byte[0];
			byte pps[] = new byte[0];
			return (new StringBuilder(String.valueOf(encodeToBase64(sps)))).append(",").append(encodeToBase64(pps)).toString();
		} else
		{
			return null;
		}
	}
}
