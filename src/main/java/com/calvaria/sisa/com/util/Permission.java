/*
 * Asks for runtime permissions through the TedPermission library and reports the outcome through a
 * PermissionResponse callback. The isPermission flag passed to checkPermission picks either the
 * permission list given at construction or the one passed in. The same flag is echoed back to the
 * callback so the caller can tell which request answered. Below API 23 the callback fires at once
 * with true, because permissions there are granted at install time.
 */
package com.calvaria.sisa.com.util;

import android.content.Context;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.List;

public class Permission{
	Context context;
	
	public boolean isPermission = false;
	
	PermissionResponse permissionResponse;
	
	public String[] DefaultPermission; 
	
	public Permission(Context mContext, String[] permission, PermissionResponse permissionResponse)
	{
		this.context = mContext;		
		this.permissionResponse = permissionResponse;
		if(null == this.DefaultPermission)
		{
			this.DefaultPermission = new String[permission.length];
			// Stores the caller's array itself, so later changes to that array also change
			// DefaultPermission.
			this.DefaultPermission = permission;
		}
	}
	
	public void checkPermission(String[] permission, boolean isPermission) throws Exception
	{	
		this.isPermission = isPermission;	
			
		// On API 23 and later the request is asynchronous: the result arrives later through
		// permissionlistener, not before check returns. On denial the user is shown the message
		// set here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {			
			
			TedPermission.with(context)
			.setPermissionListener(permissionlistener)
			.setDeniedMessage("이 앱의 권한을 거부시 서비스를 사용할 수 없습니다.\n[설정] > [어플레케이션] 권한 설정을 부탁드립니다.")
			.setPermissions( isPermission ? this.DefaultPermission : permission )
			.check();
		} else {
			permissionResponse.Permission(true, isPermission);
		}
	}

	
	public boolean isPermission(String[] permission) {
		for(int i=0; i<permission.length; i++)
		{
			// -1 is PackageManager.PERMISSION_DENIED. The method returns false at the first denied
			// permission and true for an empty array.
			if(ContextCompat.checkSelfPermission(context, permission[i]) == -1)
			{
				return false;
			}
		}
		return true;
	}	

	public interface PermissionResponse 
	{
		public void Permission(boolean result, boolean isPermission);
	}
	
	/**
	 * Both callbacks read the isPermission field when they fire. A second checkPermission call
	 * made before the first answers therefore changes the flag reported for the first.
	 */
	PermissionListener permissionlistener = new PermissionListener() {
        @Override
        public void onPermissionGranted() {
        	
        	permissionResponse.Permission(true, isPermission);
        }

        @Override
        public void onPermissionDenied(List<String> deniedPermissions) {
        	
        	permissionResponse.Permission(false, isPermission);
        }

    };
}
