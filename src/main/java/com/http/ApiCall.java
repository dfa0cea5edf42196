/*
 * Sends HTTP requests from a background thread and reports each outcome back on the main thread.
 * Every instance shares one OkHttpClient with a cookie jar and 15-second timeouts, so cookies set
 * by one call are sent by later ones. A caller creates an instance, passing an Activity if it
 * wants a blocking progress dialog, then sets an OnResult listener and calls one of the post, get
 * or upload methods. Each of these starts a new thread and runs the call synchronously. The
 * listener then gets the body text, the URL and the HTTP status, or an empty string and -1 when
 * the call throws.
 */
package com.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ApiCall {
    public static String TAG = "ApiCall";
    /**
     * Built once in the static block and shared by every ApiCall, so connections and cookies are
     * common to all instances.
     */
    private static OkHttpClient client;       //api 호출할 http 객체

    static {
        // The check is true at class load; the client gets a CookieStore cookie jar and 15-second
        // connect, read and write timeouts.
        if(client==null){
            client = new OkHttpClient.Builder()
                    .cookieJar(new CookieStore())
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(15, TimeUnit.SECONDS)
                    .writeTimeout(15, TimeUnit.SECONDS).build();
        }
    }

    //음성 파일 전송용 media type
    private static final MediaType MEDIA_TYPE = MediaType.parse("audio/*");

    private Activity context;
    private OnResult onResult;
    /**
     * Null when the no-argument constructor is used, which is why each show and dismiss checks for
     * null first.
     */
    private ProgressDialog progressDialog;
    /**
     * Bound to the main looper, so listener callbacks and dialog changes run on the UI thread even
     * though the request runs on a worker thread.
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Builds an instance with no progress dialog; requests still run and report to the listener.
     */
    public ApiCall() {

    }

    /**
     * The dialog cannot be cancelled by the user, so it stays up until a request's callback
     * dismisses it.
     */
    public ApiCall(Activity context) {
        this.context = context;
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Data Loading...");
    }

    /**
     * Exposes the shared client so other code can make calls with the same cookies and timeouts.
     */
    public static OkHttpClient getOkHttpClient(){
        return client;
    }

    /**
     * The listener is read when the callback runs on the main thread; if it is still null then,
     * the result is dropped.
     */
    public void setOnResult(OnResult onResult) {
        this.onResult = onResult;
    }


    /**
     * Gets the body as text, the requested URL and the HTTP status code, or "" and -1 when the
     * call throws.
     */
    public static interface OnResult{
        void result(String json, String url, int rtCode);
    }

    //request parameter를 urlencod 방법으로 server로 처리하는 함수(html form 태그 방식)
    public void postUrlEncode(final String url, final Map<String, String> data){
        // An exception from showing the dialog is ignored so the request still starts.
        try{
            if(progressDialog!=null) progressDialog.show();
        }catch (Exception e){}

        new Thread(){
            @Override
            public void run() {
                // Pairs go in through addEncoded, so existing percent escapes are kept rather than
                // encoded again (for example "%26" stays "%26" rather than becoming "%2526"); a
                // null value is sent as an empty string.
                FormBody.Builder builder = new FormBody.Builder();
                for(String key : data.keySet()){
                    key = key.trim();
                    builder.addEncoded(key, data.get(key)!=null?data.get(key):"");
                }

                Request request = new Request.Builder()
                        .url(url)
                        .post(builder.build())
                        .build();
                try {
                    // execute blocks this worker thread until the response arrives or a timeout
                    // fires.
                    Response response = client.newCall(request).execute();
                    // The body bytes are decoded as UTF-8 whatever charset the response declares.
                    String result = new String(response.body().bytes(), Charset.forName("UTF-8"));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                if(progressDialog!=null) progressDialog.dismiss();
                            }catch(Exception e){}

                            // Every HTTP status, error codes included, reaches the listener with
                            // its body; only a thrown I/O error gives -1.
                            if(onResult!=null)onResult.result(result, url, response.code());

                        }
                    });
                } catch (IOException e) {
                    // On an I/O failure, such as a timeout after 15 seconds, the listener gets an
                    // empty body and -1.
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog!=null) progressDialog.dismiss();
                            if(onResult!=null)onResult.result("", url, -1);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Sends the same form POST as postUrlEncode without showing the dialog, though its callbacks
     * still dismiss the dialog if one exists.
     */
    public void invisibleProgPostUrlEncode(final String url, final Map<String, String> data){
        new Thread(){
            @Override
            public void run() {
                FormBody.Builder builder = new FormBody.Builder();
                for(String key : data.keySet()){
                    key = key.trim();
                    builder.addEncoded(key, data.get(key)!=null?data.get(key):"");
                }

                Request request = new Request.Builder()
                        .url(url)
                        .post(builder.build())
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    String result = new String(response.body().bytes(), Charset.forName("UTF-8"));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                if(progressDialog!=null) progressDialog.dismiss();
                            }catch(Exception e){}

                            if(onResult!=null)onResult.result(result, url, response.code());

                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog!=null) progressDialog.dismiss();
                            if(onResult!=null)onResult.result("", url, -1);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * The flag decides both whether the dialog is shown here and whether the callbacks dismiss it,
     * so this method dismisses only a dialog it showed.
     */
    public void postUrlEncode(final String url, final Map<String, String> data, boolean dlgShoing){
        if(dlgShoing&&progressDialog!=null) progressDialog.show();

        new Thread(){
            @Override
            public void run() {
                FormBody.Builder builder = new FormBody.Builder();
                for(String key : data.keySet()){
                    key = key.trim();
                    builder.addEncoded(key, data.get(key)!=null?data.get(key):"");
                }

                Request request = new Request.Builder()
                        .url(url)
                        .post(builder.build())
                        .build();
                try {
                    final Response response = client.newCall(request).execute();
                    final String result = new String(response.body().bytes(), Charset.forName("UTF-8"));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(dlgShoing)
                                if(progressDialog!=null) progressDialog.dismiss();
                            if(onResult!=null)onResult.result(result, url, response.code());
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(dlgShoing)
                                if(progressDialog!=null) progressDialog.dismiss();
                            if(onResult!=null)onResult.result("", url, -1);
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Shorthand for the two-argument postUrlEncode, which shows the dialog.
     */
    public void post(String url, Map<String, String> data){
        this.postUrlEncode(url, data);
    }

    //GET 방식으로 server에 요청하는 함수
    public void get(final String url){
        if(progressDialog!=null) progressDialog.show();

        new Thread(){
            @Override
            public void run() {
                // With no body set, Request.Builder sends a GET.
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                try {
                    Response response = client.newCall(request).execute();
                    // string() decodes with the charset from the Content-Type header and falls
                    // back to UTF-8, unlike the form post methods, which decode as UTF-8.
                    final String result = response.body().string();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog!=null) progressDialog.dismiss();
                            if(onResult!=null)onResult.result(result, url, response.code());
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog!=null) progressDialog.dismiss();
                            if(onResult!=null)onResult.result("", url, -1);
                        }
                    });
                }
            }
        }.start();
    }

    //파일을 포함한 전송 처리 함수
    public void upload(final String url, final Map<String, Object> formData){
        if(progressDialog!=null) progressDialog.show();

        new Thread(){
            @Override
            public void run() {
                // The FORM type makes this a multipart/form-data body.
                MultipartBody.Builder builder = new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);

                Object tmpObj;
                for(String key : formData.keySet()){
                    tmpObj = formData.get(key);
                    if(tmpObj instanceof String)
                        builder.addFormDataPart(key, tmpObj.toString());
                    else if(tmpObj instanceof File){
                        File file = (File)tmpObj;
                        builder.addFormDataPart(key, file.getName(),
                                RequestBody.create(MEDIA_TYPE, file));
                    }
                }

                MultipartBody requestBody = builder.build();

                // The multipart body is sent as a POST to the given URL.
                Request request = new Request.Builder()
                        .url(url)
                        .post(requestBody)
                        .build();

                try {
                    Response response = client.newCall(request).execute();
                    response.code();
                    final String result = response.body().string();

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if(progressDialog!=null) progressDialog.dismiss();
                            if(onResult!=null)onResult.result(result, url, response.code());
                        }
                    });

                } catch (Exception e) {
                    // Any exception during the call or while reading the body, not only an I/O
                    // error, is reported as an empty body and -1.
                    e.printStackTrace();
                    handler.post(() -> {
                        if(progressDialog!=null) progressDialog.dismiss();
                        if(onResult!=null)onResult.result("", url, -1);
                    });
                }
            }
        }.start();

    }

}
