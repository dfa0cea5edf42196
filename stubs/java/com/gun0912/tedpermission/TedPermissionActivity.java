// Stand-in for TedPermission 2.x's own screen (com.gun0912.tedpermission): requests the permissions from
// the system, shows the denied message when some are refused, and hands the answer to the listener.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import java.util.List;

public class TedPermissionActivity extends Activity {

    private static final int REQ_CODE_REQUEST_PERMISSION = 10;

    private TedPermission request;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        request = TedPermission.pending;
        TedPermission.pending = null;
        if (request == null) {
            finish();
            return;
        }
        List<String> denied = TedPermission.deniedPermissions(this, request.permissions);
        requestPermissions(denied.toArray(new String[0]), REQ_CODE_REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQ_CODE_REQUEST_PERMISSION || request == null) {
            return;
        }
        final List<String> denied = TedPermission.deniedPermissions(this, request.permissions);
        if (denied.isEmpty()) {
            request.listener.onPermissionGranted();
            finish();
        } else if (request.deniedMessage == null || request.deniedMessage.isEmpty()) {
            request.listener.onPermissionDenied(denied);
            finish();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(request.deniedMessage)
                    .setCancelable(false)
                    .setPositiveButton("닫기", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            request.listener.onPermissionDenied(denied);
                            finish();
                        }
                    })
                    .show();
        }
    }
}
