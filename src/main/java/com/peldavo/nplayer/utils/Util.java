package com.peldavo.nplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Player settings in the default SharedPreferences (doubles kept as floats), the same storage as
 * the player SDK's setting manager.
 */
public class Util {

    private static SharedPreferences pref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getBoolForKey(Context context, String key, boolean defaultReturn) {
        return pref(context).getBoolean(key, defaultReturn);
    }

    public static void setBoolForKey(Context context, String key, boolean value) {
        pref(context).edit().putBoolean(key, value).commit();
    }

    public static int getIntegerForKey(Context context, String key, int defaultReturn) {
        return pref(context).getInt(key, defaultReturn);
    }

    public static void setIntegerForKey(Context context, String key, int value) {
        pref(context).edit().putInt(key, value).commit();
    }

    public static String getStringForKey(Context context, String key, String defaultReturn) {
        return pref(context).getString(key, defaultReturn);
    }

    public static void setStringForKey(Context context, String key, String value) {
        pref(context).edit().putString(key, value).commit();
    }

    public static double getDoubleForKey(Context context, String key, double defaultReturn) {
        return pref(context).getFloat(key, (float) defaultReturn);
    }

    public static void setDoubleForKey(Context context, String key, double value) {
        pref(context).edit().putFloat(key, (float) value).commit();
    }
}
