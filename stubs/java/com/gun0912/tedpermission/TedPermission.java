// Stand-in for TedPermission 2.x (com.gun0912.tedpermission; that version is served by no registry):
// asks for the missing permissions through TedPermissionActivity and calls the listener with the answer.
package com.gun0912.tedpermission;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class TedPermission {

    /** The request that TedPermissionActivity answers next. */
    static TedPermission pending;

    final Context context;
    PermissionListener listener;
    String deniedMessage;
    String[] permissions;

    private TedPermission(Context context) {
        this.context = context;
    }

    public static TedPermission with(Context context) {
        return new TedPermission(context);
    }

    public TedPermission setPermissionListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public TedPermission setDeniedMessage(String deniedMessage) {
        this.deniedMessage = deniedMessage;
        return this;
    }

    public TedPermission setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void check() {
        if (listener == null) {
            throw new IllegalArgumentException("You must setPermissionListener() on TedPermission");
        }
        if (permissions == null || permissions.length == 0) {
            throw new IllegalArgumentException("You must setPermissions() on TedPermission");
        }
        if (deniedPermissions(context, permissions).isEmpty()) {
            listener.onPermissionGranted();
            return;
        }
        pending = this;
        Intent intent = new Intent(context, TedPermissionActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    static List<String> deniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }
}
