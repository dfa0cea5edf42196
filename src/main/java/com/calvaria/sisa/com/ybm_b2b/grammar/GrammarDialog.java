/*
 * Shows a dialog that cannot be cancelled, with three HTML-formatted texts (a sentence, a grammar
 * note and a word) and sized as a fraction of the display. When it is created, it posts a lookup
 * request for the note tied to actiIndex and stores the returned index in keyIndex. keyIndex is
 * the state shared between that lookup's callback and the note-setting request, which sends it as
 * the key and picks delete or insert from it.
 */
package com.calvaria.sisa.com.ybm_b2b.grammar;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.http.ApiCall;
import com.calvaria.sisa.com.ybm_b2b.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GrammarDialog extends Dialog {

    private String grammar;
    private String sentence;
    private String word;
    private String actiIndex;
    private String goodsIndex;
    private String schedIndex;

    private Activity activity;
    /**
     * Stays 0 until a server response sets it; the lookup and set callbacks both write it.
     */
    private int keyIndex;

    public GrammarDialog(@NonNull Activity context, String sentence, String grammar, String word, String actiIndex, String goodsIndex, String schedIndex) {
        super(context);
        this.actiIndex = actiIndex;
        this.grammar = grammar;
        this.sentence = sentence;
        this.word = word;
        this.activity = context;
        this.goodsIndex = goodsIndex;
        this.schedIndex = schedIndex;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_grammar);

        Window wnd = getWindow ();
        Display d = activity.getWindowManager().getDefaultDisplay();
        Point size = new Point();

        d.getSize(size);

        // Width is 90% of the display and height is 80%, so a 1080x1920 portrait display gives a
        // 972x1536 dialog.
        int width = (int) (size.x * 0.9f);
        int height = (int) (size.y * 0.8f);

        // In landscape the height grows to 90%, so a 1920x1080 display gives 1728x972.
        if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            height = (int) (size.y * 0.9f);
        }

        // Clears the window's default background, so only the layout's own drawing shows around
        // the content.
        wnd.setBackgroundDrawable(null);
        wnd.setLayout(width, height);

        // Back presses and outside touches do not close the dialog, so the confirm button is the
        // way out.
        setCancelable(false);

        TextView btnConfirm = findViewById(R.id.btn_confirm);
        TextView text1 = findViewById(R.id.text_contents1);
        TextView text2 = findViewById(R.id.text_contents2);
        TextView text3 = findViewById(R.id.text_contents3);

        // Html.fromHtml renders the markup in each string instead of showing the tags as text.
        text1.setText(Html.fromHtml(sentence));
        text2.setText(Html.fromHtml(grammar));
        text3.setText(Html.fromHtml(word));

        btnConfirm.setOnClickListener(v -> {
            dismiss();
        });

        getNoteYN();
    }

    private void getNoteYN() {
        ApiCall apiCall = new ApiCall(activity);
        Map<String, String> data = new HashMap<>();
        data.put("action", "lmsGetNoteYN");
        data.put("kind", "0002");
        data.put("actiIndex", actiIndex);
        // Takes noteIndex from the first element of the JSON array; an empty array or a missing
        // key throws, the exception is caught, and keyIndex keeps its prior value.
        apiCall.setOnResult((response, message, code) -> {
            try {
                JSONArray jsonArray = new JSONArray(response);
                keyIndex = jsonArray.getJSONObject(0).getInt("noteIndex");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        apiCall.postUrlEncode("https://api.example/pes/controller/lmsGet.asp", data);
    }

    // Deletes the note when one exists, otherwise inserts it
    private void setNote() {
        ApiCall apiCall = new ApiCall(activity);
        Map<String, String> data = new HashMap<>();
        data.put("action", "lmsSetNote");
        // A positive keyIndex such as 12 sends keyIndex "12" with kind "del", while 0 sends an
        // empty key with kind "ins".
        data.put("keyIndex", keyIndex>0 ? String.valueOf(keyIndex) : "");
        data.put("kind", keyIndex>0 ? "del" : "ins");
        data.put("noteKind", "0002");
        data.put("actiIndex", actiIndex);
        data.put("goodsIndex", goodsIndex);
        data.put("schedIndex", schedIndex);

        apiCall.setOnResult((response, message, code) -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                // The response's keyCode replaces keyIndex, so the next call's del/ins choice
                // follows what the server returned.
                keyIndex = jsonObject.getInt("keyCode");
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        apiCall.postUrlEncode("https://api.example/pes/controller/lmsSet.asp", data);

    }
}
