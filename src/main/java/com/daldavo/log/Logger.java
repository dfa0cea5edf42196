package com.daldavo.log;

import android.util.Log;

/**
 * DRM 로컬 서버의 디버그 로그를 남기는 단일 인스턴스 로거
 */
public class Logger {
	private static final String TAG = "DaldaVo";
	private static Logger instance = null;

	private Logger() {
	}

	public static synchronized Logger getInstance() {
		if (instance == null) {
			instance = new Logger();
		}
		return instance;
	}

	public void D(String msg) {
		Log.d(TAG, msg);
	}
}
