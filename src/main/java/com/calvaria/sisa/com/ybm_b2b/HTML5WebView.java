package com.calvaria.sisa.com.ybm_b2b;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * WebView that comes with its own screen layout (html5_webview: title bar, bottom menu, the web view's place and a
 * place for HTML5 fullscreen video). getLayout() is meant to be the activity's content view.
 */
public class HTML5WebView extends WebView {

	private View mLayout;
	private FrameLayout mContentView;
	private FrameLayout mCustomViewContainer;
	private View mCustomView;
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private WebChromeClient mChromeClient;

	public HTML5WebView(Activity activity) {
		super(activity);

		mLayout = LayoutInflater.from(activity).inflate(R.layout.html5_webview, null);
		mContentView = (FrameLayout) mLayout.findViewById(R.id.html5_webview_container);
		mCustomViewContainer = (FrameLayout) mLayout.findViewById(R.id.html5_fullscreen_container);
		mContentView.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		getSettings().setJavaScriptEnabled(true);
		getSettings().setDomStorageEnabled(true);
		getSettings().setLoadWithOverviewMode(true);
		getSettings().setUseWideViewPort(true);

		setWebViewClient(new WebViewClient());
		mChromeClient = new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				// 이미 전체화면이면 새 요청은 닫힌 것으로 돌려준다.
				if (mCustomView != null) {
					callback.onCustomViewHidden();
					return;
				}
				mCustomViewContainer.addView(view);
				mCustomView = view;
				mCustomViewCallback = callback;
				mContentView.setVisibility(View.GONE);
				mCustomViewContainer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onHideCustomView() {
				if (mCustomView == null) return;
				mCustomView.setVisibility(View.GONE);
				mCustomViewContainer.removeView(mCustomView);
				mCustomView = null;
				mCustomViewContainer.setVisibility(View.GONE);
				mCustomViewCallback.onCustomViewHidden();
				mContentView.setVisibility(View.VISIBLE);
			}
		};
		setWebChromeClient(mChromeClient);
	}

	public View getLayout() {
		return mLayout;
	}

	// 전체화면 동영상을 닫는다 (없으면 아무것도 하지 않는다).
	public void hideCustomView() {
		mChromeClient.onHideCustomView();
	}
}
