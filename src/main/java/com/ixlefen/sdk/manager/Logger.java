package com.ixlefen.sdk.manager;

import android.util.Log;

/**
 * Log helper of the SDK managers, same shape as com.ixlefen.player.util.Logger.
 */
public class Logger {

	private static final String TAG = "CDNSDK";

	public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }

	public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }

	public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }

	public static void e(String msg, Throwable e) { Log.e(TAG, String.valueOf(msg), e); }

	public static void player(String msg) { Log.i(TAG + "-PLAYER", String.valueOf(msg)); }
}
