/*
 * Lets a subclass run a POST or GET through ApiCall and receive the outcome in its own result
 * method. Each request creates a new ApiCall bound to the given Activity, so a progress dialog
 * shows while it runs. The listener callback is forwarded to result on the main thread.
 */
package com.http;

import android.app.Activity;

import java.util.Map;

public abstract class HttpController{

    /**
     * The map goes to postUrlEncode, so its values must already be URL-encoded.
     */
    protected void post(Activity context, String url, Map<String, String> data){
        ApiCall apiCall = new ApiCall(context);
        apiCall.setOnResult(new ApiCall.OnResult() {
            @Override
            public void result(String json, String url, int rtCode) {
                HttpController.this.result(json, url, rtCode);
            }
        });
        apiCall.postUrlEncode(url, data);
    }

    protected void get(Activity context, String url){
        ApiCall apiCall = new ApiCall(context);
        apiCall.setOnResult(new ApiCall.OnResult() {
            @Override
            public void result(String json, String url, int rtCode) {
                HttpController.this.result(json, url, rtCode);
            }
        });
        apiCall.get(url);
    }

    /**
     * Called on the main thread with the body text, URL and status, or "" and -1 on failure.
     */
    public abstract void result(String json, String url, int rtCode);

}
