/*
 * Shows a web page, whose address arrives in the launching intent's "url" extra, in a
 * JavaScript-enabled web view and keeps the user there until the page itself ends the session.
 * onCreate reads the address, then initControl configures the view and loads it; a navigation to a
 * URL carrying the app-return marker sets the lecture-refresh result code and finishes the
 * activity.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calvaria.sisa.com.etc.Variable;
import com.calvaria.sisa.com.util.ActivityWakeLock;
import com.calvaria.sisa.com.util.WebViewDialog;

public class ActivityFinalTestWebView extends ActivityWakeLock {

    WebView common_wv;

    String urlStr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_activity_final_test_web_view);



        // Must be read before initControl runs, because initControl loads urlStr as its last step.
        urlStr = getIntent().getStringExtra("url");

        initControl();
    }

    /**
     * Left empty, so the back key does nothing here; leaving depends on the return URL caught in
     * shouldOverrideUrlLoading.
     */
    @Override
    public void onBackPressed() {

    }

    private void initControl(){
        common_wv = (WebView) findViewById(R.id.common_wv);
        common_wv.setHorizontalScrollBarEnabled(false);
        common_wv.setVerticalScrollBarEnabled(true);
        common_wv.setVerticalScrollbarOverlay(true);
        common_wv.getSettings().setSupportZoom(true);
        common_wv.getSettings().setJavaScriptEnabled(true);
        common_wv.getSettings().setLoadsImagesAutomatically(true);
        common_wv.requestFocus();
        common_wv.setFocusable(true);
        common_wv.setFocusableInTouchMode(true);
        common_wv.setVisibility(View.VISIBLE);


        int contentHeight = getWindowManager().getDefaultDisplay().getHeight();
        common_wv.setWebChromeClient(new WebViewDialog(this,contentHeight, "ddd"));

        common_wv.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);


            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {


                // Uses contains, so the marker matches anywhere in the URL. Returning true keeps
                // the web view from trying to load the custom scheme, and the caller receives
                // Variable.RESULT_REFRESH_LECTURE before this screen closes.
                if(url.contains("ybmb2bappreturn://")) {


                    setResult(Variable.RESULT_REFRESH_LECTURE);
                    finish();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);


            }
        });
        common_wv.loadUrl(urlStr);

    }
}
