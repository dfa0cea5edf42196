package com.ixlefen.media.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.Surface;
import android.view.WindowManager;

/**
 * Player helpers: screen orientation, time text, subtitle type, and the setting keys (default
 * SharedPreferences, same storage as AquaNSDKSettingManager).
 */
public class AquaNUtil {

	/** The current orientation as an ActivityInfo.SCREEN_ORIENTATION_* value. */
	public static int getScreenOrientation(Context context) {
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();
		boolean landscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		if (landscape) {
			return rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270
					? ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
		return rotation == Surface.ROTATION_180 || rotation == Surface.ROTATION_270
				? ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/** Locks the activity to its current orientation, or releases it. */
	public static void setLockScreenOrientation(Context context, boolean lock) {
		if (context instanceof Activity) {
			((Activity) context).setRequestedOrientation(lock ? getScreenOrientation(context) : ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}
	}

	/** ms as "mm:ss", or "hh:mm:ss" from one hour on. */
	public static String timeToString(double ms) {
		double sec = ms / 1000;
		int min = (int) (sec / 60);
		int h = min / 60;
		int m = min % 60;
		int s = (int) (sec % 60);
		return (h > 0) ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
	}

	/** As timeToString with a leading "+" or "-". */
	public static String timeToStringSign(double ms) {
		return (ms < 0 ? "-" : "+") + timeToString(Math.abs(ms));
	}

	/** The MIME type of a subtitle file by its extension. */
	public static String getSubtitleMimeType(String url) {
		String u = url == null ? "" : url.toLowerCase();
		if (u.endsWith(".srt")) return "application/x-subrip";
		if (u.endsWith(".vtt")) return "text/vtt";
		if (u.endsWith(".ass") || u.endsWith(".ssa")) return "text/x-ssa";
		return "application/smil";
	}

	private static SharedPreferences.Editor edit(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).edit();
	}

	public static void setStringForKey(Context context, String key, String value) {
		edit(context).putString(key, value).commit();
	}

	public static void setIntegerForKey(Context context, String key, int value) {
		edit(context).putInt(key, value).commit();
	}

	public static void setBoolForKey(Context context, String key, boolean value) {
		edit(context).putBoolean(key, value).commit();
	}

	/** Kept as float, as AquaNSDKSettingManager.getDoubleForKey reads it. */
	public static void setDoubleForKey(Context context, String key, double value) {
		edit(context).putFloat(key, (float) value).commit();
	}
}
