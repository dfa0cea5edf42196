package com.ixlefen.player.util;

import android.util.Log;

/**
 * Log helper of the player screens: one tag per kind of message (general, network, player).
 */
public class Logger {

	private static final String TAG = "AquaSDK";
	private static final String NET = "AquaSDK-NET";
	private static final String PLAYER = "AquaSDK-PLAYER";

	public static void d(String msg) { Log.d(TAG, String.valueOf(msg)); }

	public static void i(String msg) { Log.i(TAG, String.valueOf(msg)); }

	public static void e(String msg) { Log.e(TAG, String.valueOf(msg)); }

	public static void e(String msg, Throwable e) { Log.e(TAG, String.valueOf(msg), e); }

	public static void net(String msg) { Log.i(NET, String.valueOf(msg)); }

	public static void netError(String msg) { Log.e(NET, String.valueOf(msg)); }

	public static void netEx(String msg, Throwable e) { Log.e(NET, String.valueOf(msg), e); }

	public static void player(String msg) { Log.i(PLAYER, String.valueOf(msg)); }
}
