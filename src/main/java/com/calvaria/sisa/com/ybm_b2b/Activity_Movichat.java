package com.calvaria.sisa.com.ybm_b2b;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvaria.sisa.com.etc.VariableData;
import com.calvaria.sisa.com.util.ActivityWakeLock;

/**
 * WebRTC 화상수업 뷰어(vvv_xwebRtc.asp). 푸시(메인메뉴, D_webRTC)가 url, conIndex, stuYN, callbackMyPage 를 넘긴다.
 * The page gets them as its query and, when it comes from the same origin as url, is granted the camera and microphone it asks for. Back moves back in the page,
 * then closes the screen.
 */
public class Activity_Movichat extends ActivityWakeLock {

    WebView movichat_wv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        movichat_wv = new WebView(this);
        setContentView(movichat_wv);

        movichat_wv.getSettings().setJavaScriptEnabled(true);
        movichat_wv.getSettings().setDomStorageEnabled(true);
        movichat_wv.getSettings().setMediaPlaybackRequiresUserGesture(false);
        movichat_wv.getSettings().setUserAgentString(VariableData.CON_USERAGENT);
        movichat_wv.setWebViewClient(new WebViewClient());
        movichat_wv.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                if (isStartOrigin(request.getOrigin())) {
                    request.grant(request.getResources());
                } else {
                    request.deny();
                }
            }
        });

        Uri.Builder url = Uri.parse(getIntent().getStringExtra("url")).buildUpon();
        for (String key : new String[]{"conIndex", "stuYN", "callbackMyPage"}) {
            String value = getIntent().getStringExtra(key);
            if (value != null) url.appendQueryParameter(key, value);
        }
        movichat_wv.loadUrl(url.build().toString());
    }

    private boolean isStartOrigin(Uri origin) {
        String start = getIntent().getStringExtra("url");
        if (origin == null || start == null) return false;
        Uri page = Uri.parse(start);
        return page.getScheme() != null && page.getScheme().equalsIgnoreCase(origin.getScheme())
                && page.getHost() != null && page.getHost().equalsIgnoreCase(origin.getHost());
    }

    @Override
    public void onBackPressed() {
        if (movichat_wv.canGoBack()) {
            movichat_wv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        movichat_wv.destroy();
        super.onDestroy();
    }
}
