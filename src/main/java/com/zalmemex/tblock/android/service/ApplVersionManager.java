/*
 * Base class for version handling. Subclasses decide in verify whether an app-info map calls for
 * action and perform it in apply. getVersionName reads the installed version name of the
 * activity's own package.
 */
package com.zalmemex.tblock.android.service;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.zalmemex.tblock.android.util.Logger;

import java.util.Map;

public abstract class ApplVersionManager {
	
	protected String tag;
	
	protected String value;
	
	public String getValue() {
		return this.value;
	}
	
	/**
	 * Returns null, after logging when error logging is enabled, if the package manager cannot
	 * find the package.
	 */
	public static String getVersionName( Activity activity ) {
		
		String applVersionName = null;
		try {
			applVersionName =activity.getPackageManager().getPackageInfo( activity.getPackageName(), 0 ).versionName;
		} catch ( PackageManager.NameNotFoundException e ) {
			if ( Logger.isErrorEnabled() ) {
				Logger.error( "ApplVersionManager", e.getMessage(), e);
			}
		}
		return applVersionName;
	}
	
	public abstract boolean verify( Map appInfo, Activity activity );
	
	public abstract void apply( Map appInfo, Activity activity );
}
