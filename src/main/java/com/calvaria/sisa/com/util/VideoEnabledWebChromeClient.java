package com.calvaria.sisa.com.util;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;

/**
 * HTML5 동영상의 전체화면 요청을 받아, 일반 화면(nonVideoLayout)을 숨기고 동영상 뷰를
 * videoLayout 에 붙인다. 전체화면 전환은 ToggledFullscreenCallback 으로 알린다.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

	public interface ToggledFullscreenCallback {
		void toggledFullscreen(boolean fullscreen);
	}

	private View activityNonVideoView;
	private ViewGroup activityVideoView;
	private View loadingView;

	private boolean isVideoFullscreen;
	private View videoView;
	private CustomViewCallback videoViewCallback;
	private ToggledFullscreenCallback toggledFullscreenCallback;

	public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView) {
		this.activityNonVideoView = activityNonVideoView;
		this.activityVideoView = activityVideoView;
		this.loadingView = loadingView;
		this.isVideoFullscreen = false;
		// 웹뷰에 받은 클라이언트로 자신을 등록한다
		if (webView != null) {
			webView.setWebChromeClient(this);
		}
	}

	public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
		this.toggledFullscreenCallback = callback;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		if (isVideoFullscreen) {
			callback.onCustomViewHidden();
			return;
		}
		isVideoFullscreen = true;
		videoView = view;
		videoViewCallback = callback;

		activityNonVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		activityVideoView.setVisibility(View.VISIBLE);

		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(true);
		}
	}

	@Override
	public void onHideCustomView() {
		if (!isVideoFullscreen) {
			return;
		}
		activityVideoView.setVisibility(View.INVISIBLE);
		activityVideoView.removeView(videoView);
		activityNonVideoView.setVisibility(View.VISIBLE);

		if (videoViewCallback != null) {
			videoViewCallback.onCustomViewHidden();
		}
		isVideoFullscreen = false;
		videoView = null;
		videoViewCallback = null;

		if (toggledFullscreenCallback != null) {
			toggledFullscreenCallback.toggledFullscreen(false);
		}
	}

	@Override
	public View getVideoLoadingProgressView() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			return loadingView;
		}
		return super.getVideoLoadingProgressView();
	}

	/**
	 * 전체화면 동영상 중이면 전체화면을 닫고 true, 아니면 false (액티비티가 뒤로가기를 처리)
	 */
	public boolean onBackPressed() {
		if (isVideoFullscreen) {
			onHideCustomView();
			return true;
		}
		return false;
	}
}
