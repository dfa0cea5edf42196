/*
 * Receives a link whose query carries cp, id and pw in a modified Base64 form, decodes them and
 * passes them, together with the original link, to this package's launch activity, then closes.
 * When Variable.isLoginUser is already set, it only closes. A missing link, or any failure while
 * decoding or launching, shows a dialog whose only button closes the screen.
 */
package com.calvaria.sisa.com.ybm_b2b;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.Window;

import com.calvaria.sisa.com.etc.Variable;

import java.util.List;

public class Activity_FaceLearningLogin extends Activity {
    AlertDialog alertDialog                         = null;
    private static final String FACELEARNING_LOGIN  = "FACELEARNING";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A logged-in user gets no forwarding, and the activity closes without showing anything.
        if(Variable.isLoginUser) {
            finish();
        } else {
            checkURI();
        }

    }

    /**
     * Walks the running processes, and at the first foreground process named after this package it
     * opens Activity_Lecture, closes this screen and returns true. Otherwise it returns false with
     * no side effects.
     */
    private boolean checkAppExcute() {
        ActivityManager aManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procInfos = aManager.getRunningAppProcesses();

        for(ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            if(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if(processInfo.processName.equals("com.calvaria.sisa.com.ybm_b2b")) {
                    Intent intent = new Intent(getApplicationContext(), Activity_Lecture.class);
                    startActivity(intent);

                    finish();

                    return true;
                }
            }
        }

        return false;
    }

    private void checkURI() {
        Intent intent                   = getIntent();
        Uri data                        = intent.getData();

        if(data != null) {
            try {
                // A missing parameter gives null, which makes getBase64decode throw and lands in
                // the catch below; a null launch intent ends there too.
                String cp               = data.getQueryParameter("cp");
                String decodeCp         = getBase64decode(cp);

                String id               = data.getQueryParameter("id");
                String decodeId         = getBase64decode(id);

                String pw               = data.getQueryParameter("pw");
                String decodePw         = getBase64decode(pw);

                Intent loginIntent      = getPackageManager().getLaunchIntentForPackage("com.calvaria.sisa.com.ybm_b2b");
                loginIntent.putExtra("faceLearning", FACELEARNING_LOGIN);
                loginIntent.putExtra("cp", decodeCp);
                loginIntent.putExtra("id", decodeId);
                loginIntent.putExtra("pw", decodePw);
                loginIntent.setData(data);
                loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(loginIntent);

                finish();
            } catch (Exception e) {
                e.printStackTrace();
                showAlertDialog("데이터를 처리하는 동안 에러가 발생하였습니다.", true);
            }
        } else {
            showAlertDialog("데이터를 처리하는 동안 에러가 발생하였습니다.", true);
        }
    }

    public static String getBase64decode(String encodedStr) {
        // Maps the characters back to standard Base64 before decoding: '-' to '+', '_' to '/' and
        // ',' to the '=' padding, so "ab-_cd,," becomes "ab+/cd==". The decoded bytes become text
        // through the platform default charset.
        String decodingStr = encodedStr.replaceAll("-", "+");
        decodingStr         = decodingStr.replaceAll("_", "/");
        decodingStr         = decodingStr.replaceAll(",", "=");
        byte[] data         = Base64.decode(decodingStr,Base64.DEFAULT);
        String returnDecode = new String(data);
        return returnDecode;
    }

    /**
     * AlertDialog 표시
     *
     * @param   message             표시할 메시지
     * @param   finishActivity      AlertDialog를 Close하면서 Activity를 종료하는지  여부
     */
    private void showAlertDialog(String message, boolean finishActivity) {
        alertDialog = new AlertDialog.Builder(new ContextThemeWrapper(this,
                android.R.style.Theme_Holo_Light_Dialog)).create();
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.setMessage(message);

        // Both branches make the dialog non-cancelable, so only OK dismisses it; in the closing
        // branch OK also finishes the activity.
        if(finishActivity) {
            alertDialog.setCancelable(false);
            alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                    finish();
                }
            });
        } else {
            alertDialog.setCancelable(false);
            alertDialog.setButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    closeAlertDialog();
                }
            });
        }
        alertDialog.show();
    }

    /**
     * AlertDialog 닫기
     */
    private void closeAlertDialog() {
        if ((alertDialog != null) && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
