/*
 * Holds a context, a lecture TextView and a public title string; the constructor only stores the
 * context.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.content.Context;
import android.widget.TextView;

public class AlertDialog_ListView_LectureWebView {

    Context mContext = null;
    TextView mLecture;
    public String mTitle;

    public AlertDialog_ListView_LectureWebView(Context context){
        mContext = context;
    }

}
