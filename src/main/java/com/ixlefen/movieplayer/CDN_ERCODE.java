package com.ixlefen.movieplayer;

import android.content.res.Resources;

/**
 * Result codes of the content rights checks (play, renew, download) and their messages.
 */
public class CDN_ERCODE {

	public static final int CDDR_DL_RESULT_SUCCESS = 0;
	public static final int CDDR_DL_CONTENT_HEADER_TIME_NOT_START = -1101;
	public static final int CDDR_DL_CONTENT_HEADER_TIME_EXPIRED = -1102;
	public static final int CDDR_DL_SIGNATURE_MISMATCH = -1103;
	public static final int CDDR_DL_PLAY_COUNT_EXCEEDED = -1104;

	/** The message of a code, from the cdn_media_error_N strings of package pkg. */
	public static String alertErrocode(int code, Resources res, String pkg) {
		String name;
		switch (code) {
		case CDDR_DL_CONTENT_HEADER_TIME_NOT_START: name = "cdn_media_error_12"; break;
		case CDDR_DL_CONTENT_HEADER_TIME_EXPIRED: name = "cdn_media_error_6"; break;
		case CDDR_DL_PLAY_COUNT_EXCEEDED: name = "cdn_media_error_7"; break;
		case CDDR_DL_SIGNATURE_MISMATCH: name = "cdn_media_error_9"; break;
		default: name = "cdn_media_error_13"; break;
		}
		int id = res.getIdentifier(name, "string", pkg);
		return id == 0 ? String.valueOf(code) : res.getString(id);
	}
}
