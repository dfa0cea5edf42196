/*
 * Minimal BaseModelView subclass holding a WebViewClient that keeps default URL handling and does
 * nothing when a page finishes; initView is empty.
 */
package com.calvaria.sisa.com.ybm_b2b.base;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.databinding.ViewDataBinding;

public class BaseWebView<B extends ViewDataBinding> extends BaseModelView {
    /**
     * BaseModelView's constructor calls initView first, so this field is still null inside
     * initView and is assigned only after super(...) returns.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }



    };

    public BaseWebView(BaseModelActivity context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void initView() {

    }

}
