// Stand-in for TedPermission 2.x's listener (com.gun0912.tedpermission; that version is served by no registry).
package com.gun0912.tedpermission;

import java.util.List;

public interface PermissionListener {

    void onPermissionGranted();

    void onPermissionDenied(List<String> deniedPermissions);
}
