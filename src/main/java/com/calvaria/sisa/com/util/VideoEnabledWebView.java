package com.calvaria.sisa.com.util;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * HTML5 동영상 전체화면을 VideoEnabledWebChromeClient 와 함께 처리하는 WebView
 */
public class VideoEnabledWebView extends WebView {

	public VideoEnabledWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
