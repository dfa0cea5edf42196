/*
 * Plain holder for the string fields that describe one message: the API being called, the app, the
 * OS, the device, language, location and an error flag. Every field stays null until it is set.
 */
package com.zalmemex.tblock.android.databinding.message;

public class Header {

	/**
	 * Names the server operation to call, for example "ApplLicenseAuth2" in the license request.
	 */
	private String	api;
	private String	appId;
	private String	appVersion;
	private String	deviceModelName;
	/**
	 * Kept as a string, not a boolean. ApplLicenseAuthManager treats "Y" in any letter case as an
	 * error reply, and any other value, including null, as a normal result.
	 */
	private String	isError;
	private String	lang;
	private String	locationInfo;
	private String	os;
	private String	osVersion;

	public String getApi() {
		return api;
	}

	public String getAppId() {
		return appId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getDeviceModelName() {
		return deviceModelName;
	}

	public String getIsError() {
		return isError;
	}

	public String getLang() {
		return lang;
	}

	public String getLocationInfo() {
		return locationInfo;
	}

	public String getOs() {
		return os;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public void setApi( String api ) {
		this.api = api;
	}

	public void setAppId( String appId ) {
		this.appId = appId;
	}

	public void setAppVersion( String appVersion ) {
		this.appVersion = appVersion;
	}

	public void setDeviceModelName( String deviceModelName ) {
		this.deviceModelName = deviceModelName;
	}

	public void setIsError( String isError ) {
		this.isError = isError;
	}

	public void setLang( String lang ) {
		this.lang = lang;
	}

	public void setLocationInfo( String locationInfo ) {
		this.locationInfo = locationInfo;
	}

	public void setOs( String os ) {
		this.os = os;
	}

	public void setOsVersion( String osVersion ) {
		this.osVersion = osVersion;
	}
}
