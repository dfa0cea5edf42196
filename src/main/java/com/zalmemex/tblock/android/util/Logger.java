package com.zalmemex.tblock.android.util;

import android.util.Log;

/**
 * Level-gated wrapper over android.util.Log.
 */
public class Logger {

	public static boolean	debugEnabled	= false;
	public static boolean	errorEnabled	= true;
	public static boolean	verboseEnabled	= false;

	public static boolean isDebugEnabled() {
		return debugEnabled;
	}

	public static boolean isErrorEnabled() {
		return errorEnabled;
	}

	public static boolean isVerboseEnabled() {
		return verboseEnabled;
	}

	public static void debug( String tag, String msg ) {
		Log.d( tag, msg );
	}

	public static void verbose( String tag, String msg ) {
		Log.v( tag, msg );
	}

	public static void error( String tag, String msg, Throwable tr ) {
		Log.e( tag, msg, tr );
	}
}
