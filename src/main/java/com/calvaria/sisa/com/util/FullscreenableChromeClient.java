/*
 * A WebChromeClient that lets a WebView show a fullscreen custom view over its activity.
 * onShowCustomView wraps the view in a black holder, adds it to the window's decor view, sets
 * FLAG_FULLSCREEN and sensor orientation, and saves the orientation in use before.
 * onHideCustomView undoes these steps, tells the callback, and restores that orientation. Only one
 * custom view is shown at a time. JavaScript alerts are confirmed at once.
 */
package com.calvaria.sisa.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class FullscreenableChromeClient extends WebChromeClient{

    private View mCustomView;
    private CustomViewCallback mCustomViewCollback;
    private FullscreenHolder mFullscreenContainer;
    private Activity mActivity;
    private int mOriginalOrientation;

    public FullscreenableChromeClient(Activity activity) {
        mActivity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming the result lets the page's script continue without waiting for the user; the
        // return value comes from the base class.
        result.confirm();
        return super.onJsAlert(view, url, message, result);

    }
    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // A second request while one is shown is turned down by calling its callback right away.
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mOriginalOrientation = mActivity.getRequestedOrientation();
        // The decor view is cast to FrameLayout so the holder can be added above the activity's
        // content.
        FrameLayout decoor = (FrameLayout)mActivity.getWindow().getDecorView();
        mFullscreenContainer = new FullscreenHolder(mActivity);
        mFullscreenContainer.addView(view, ViewGroup.LayoutParams.MATCH_PARENT);
        decoor.addView(mFullscreenContainer, ViewGroup.LayoutParams.MATCH_PARENT);
        mCustomView = view;
        setFullscreen(true);
        mCustomViewCollback = callback;
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }

        // Runs before mCustomView is cleared, so setFullscreen can still reset the system UI flags
        // on the view.
        setFullscreen(false);
        FrameLayout decorview = (FrameLayout)mActivity.getWindow().getDecorView();
        decorview.removeView(mFullscreenContainer);
        mFullscreenContainer = null;
        mCustomView = null;
        mCustomViewCollback.onCustomViewHidden();
        // Restores the orientation saved in onShowCustomView, undoing the sensor setting.
        mActivity.setRequestedOrientation(mOriginalOrientation);

    }

    private void setFullscreen(boolean enabled) {
        Window window = mActivity.getWindow();
        WindowManager.LayoutParams winParams = window.getAttributes();
        if (enabled) {
            winParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        } else {
            winParams.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
            if (mCustomView != null) {
                mCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        window.setAttributes(winParams);
    }

    static class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            // Consumes every touch, so touches do not reach the activity views under the holder.
            return true;

        }
    }

}
