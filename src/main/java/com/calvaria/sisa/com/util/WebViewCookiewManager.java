/*
 * Process-wide singleton that turns WebView cookies on once and offers third-party cookie
 * acceptance and flushing, choosing APIs by SDK level.
 */
package com.calvaria.sisa.com.util;

import android.content.Context;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.annotation.RequiresApi;

public class WebViewCookiewManager {

	private static WebViewCookiewManager instance;

	private CookieManager cookieManager;

	/**
	 * Double-checked creation: only the first caller's Context is used, and Contexts passed later
	 * are ignored.
	 */
	public static WebViewCookiewManager getInstance(Context context) {
		if (instance == null) {
			synchronized (WebViewCookiewManager.class) {
				if (instance == null) {
					instance = new WebViewCookiewManager(context);
				}
			}
		}
		return instance;
	}

	private WebViewCookiewManager(Context context) {
		// Below Lollipop a CookieSyncManager must exist before CookieManager is used, so it is
		// created first.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			CookieSyncManager.createInstance(context);
		}

		cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
	}

	public void setThirdPartyCookies(WebView webView) {
		// On older releases this does nothing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cookieManager.setAcceptThirdPartyCookies(webView, true);
		}
	}

	/**
	 * Callers must check the SDK level themselves, because the annotation only warns at build
	 * time.
	 */
	@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
	public void cookieFlush() {
		cookieManager.flush();
	}

}
