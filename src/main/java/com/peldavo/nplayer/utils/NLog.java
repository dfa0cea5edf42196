package com.peldavo.nplayer.utils;

import android.util.Log;

/**
 * Log helper of the player widgets.
 */
public class NLog {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
