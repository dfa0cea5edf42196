package com.ixlefen.player.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Player settings kept in one SharedPreferences file: the sample download path, the storage root,
 * the native player and interface options.
 */
public class Preferences {

	private static final String NAME = "aqua_preferences";
	private static final String DOWNLOAD1 = "download1";
	private static final String STORAGE_ROOT = "storage_root_path";
	private static final String USE_INTERFACE = "use_interface";
	private static final String USE_NATIVE = "use_native";
	private static final String NETWORK_AVAILABLE = "network_available";
	private static final String SAVE_FILE_PATH = "save_file_path";

	private static SharedPreferences get(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static String getDownLoad1(Context context) {
		return get(context).getString(DOWNLOAD1, null);
	}

	public static void setDownLoad1(Context context, String path) {
		get(context).edit().putString(DOWNLOAD1, path).commit();
	}

	/** Never null: an unset root is "". */
	public static String getStoageRootPath(Context context) {
		return get(context).getString(STORAGE_ROOT, "");
	}

	public static void setStoageRootPath(Context context, String path) {
		get(context).edit().putString(STORAGE_ROOT, path).commit();
	}

	/** True once a storage root has been stored. */
	public static boolean isStorageOption(Context context) {
		return get(context).contains(STORAGE_ROOT);
	}

	public static boolean getUseInterface(Context context) {
		return get(context).getBoolean(USE_INTERFACE, false);
	}

	public static boolean isUseNative(Context context) {
		return get(context).getBoolean(USE_NATIVE, false);
	}

	public static void setUseNative(Context context, boolean use) {
		get(context).edit().putBoolean(USE_NATIVE, use).commit();
	}

	/** Writes the defaults of the options that are not set yet. */
	public static void setDeaultValue(Context context) {
		SharedPreferences pref = get(context);
		SharedPreferences.Editor editor = pref.edit();
		if (!pref.contains(USE_INTERFACE)) editor.putBoolean(USE_INTERFACE, false);
		if (!pref.contains(USE_NATIVE)) editor.putBoolean(USE_NATIVE, false);
		if (!pref.contains(NETWORK_AVAILABLE)) editor.putBoolean(NETWORK_AVAILABLE, true);
		editor.commit();
	}

	public static void setNetworkAvailable(Context context, boolean available) {
		get(context).edit().putBoolean(NETWORK_AVAILABLE, available).commit();
	}

	public static void setSaveFilePath(Context context, String path) {
		get(context).edit().putString(SAVE_FILE_PATH, path).commit();
	}
}
