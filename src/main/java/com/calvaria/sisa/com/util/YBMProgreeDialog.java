/*
 * Builds and shows a spinner progress dialog with no title and the given message, which the user
 * cannot cancel.
 */
package com.calvaria.sisa.com.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

public class YBMProgreeDialog {

    private void showAttendProgressDialog(Context context , String msg) {
        ProgressDialog progressdialog = new ProgressDialog(context);

        progressdialog.setMessage(msg);
        // requestWindowFeature has to run before show, which creates the window content.
        progressdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

        //*** ProgressDialog 외부영역 터치시 안 닫히게 하기
        progressdialog.setCancelable(false);
        progressdialog.show();

    }

}
