/*
 * Shows a dialog with a dictionary lookup for one keyword in a WebView, and tracks whether that
 * word has a saved note on the server. onCreate sizes the window, loads the search page with the
 * encoded keyword and then calls getNoteYN, whose callback sets keyIndex. setNote reads keyIndex
 * to choose between inserting and deleting the note, then stores the server's returned code back
 * into it. Its choice is right only once getNoteYN has answered.
 */
package com.calvaria.sisa.com.ybm_b2b.dictionary;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.http.ApiCall;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DictionaryDialog extends Dialog
{
    private Activity activity;
    private String schedIndex;
    private String keyword;
    /**
     * Server index of this word's note. It stays at its default 0 until a reply sets it, and any
     * value above 0 is treated as an existing note.
     */
    private int keyIndex;

    public DictionaryDialog(@NonNull Activity activity, String keyword, String schedIndex)
    {
        super(activity);

        this.schedIndex = schedIndex;
        this.keyword = keyword;
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_dictionary);

        Window window = getWindow();
        Display display = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Width is 90% of the display and height 80%, raised to 90% in landscape; a 1080x1920
        // portrait display gives 972x1536 pixels.
        int width = (int)((float)size.x * 0.9f);
        int height = (int)((float)size.y * 0.8f);

        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            height = (int)((float)size.y * 0.9f);

        window.setBackgroundDrawable(null);

        window.setLayout(width, height);


        // Back and outside touches are disabled, so only the confirm button closes the dialog.
        this.setCancelable(false);

        final TextView title_text = findViewById(R.id.title_text);
        final TextView btn_confirm = findViewById(R.id.btn_confirm);
        final WebView webview = findViewById(R.id.webview);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        // Remote WebView debugging is enabled only for debuggable builds on API 19 or later, where
        // this static method exists.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 )
        {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        title_text.setText(keyword);
        // Uri.encode percent-encodes the keyword so spaces and non-ASCII letters survive in the
        // query string.
        webview.loadUrl("http://dictionary.example/mobile/searchek.asp?kwd=" + Uri.encode(keyword));

        btn_confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        getNoteYN();
    }

    private void getNoteYN()
    {
        ApiCall apiCall = new ApiCall(activity);
        Map<String, String> param = new HashMap<>();
        param.put("action", "lmsGetNoteYN");
        param.put("kind", "0001");
        param.put("word", keyword);

        apiCall.setOnResult(new ApiCall.OnResult()
        {
            @Override
            public void result(String result, String url, int returnCode)
            {
                try
                {
                    // The reply must be a JSON array whose first object carries noteIndex. An
                    // empty array, a non-array body or a missing key throws, is logged and leaves
                    // keyIndex unchanged.
                    JSONArray array = new JSONArray(result);
                    JSONObject o = array.getJSONObject(0);
                    keyIndex = o.getInt("noteIndex");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        apiCall.postUrlEncode("https://learning.example/pes/controller/lmsGet.asp", param);
    }

    private void setNote()
    {
        ApiCall apiCall = new ApiCall(activity);
        Map<String, String> param = new HashMap<>();
        param.put("action", "lmsSetNote");
        // With a known note (keyIndex above 0) the request deletes it by index; otherwise it sends
        // an empty index and asks to insert.
        param.put("keyIndex", keyIndex > 0 ? String.valueOf(keyIndex) : "");
        param.put("kind", keyIndex > 0 ? "del" : "ins");
        param.put("noteKind", "0001");
        param.put("word", keyword);

        apiCall.setOnResult(new ApiCall.OnResult()
        {
            @Override
            public void result(String result, String url, int returnCode)
            {
                try
                {
                    JSONObject o = new JSONObject(result);
                    // keyCode from the reply replaces keyIndex, so the next call chooses its
                    // action from what the server returned. A malformed reply keeps the old value.
                    keyIndex = o.getInt("keyCode");
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        apiCall.postUrlEncode("https://learning.example/pes/controller/lmsSet.asp", param);
    }
}
