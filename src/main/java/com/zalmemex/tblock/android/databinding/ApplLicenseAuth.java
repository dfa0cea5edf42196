/*
 * Holds the four string values of one license authorization request. ApplLicenseAuthManager fills
 * all four and adds the object to a Request before sending it.
 */
package com.zalmemex.tblock.android.databinding;

public class ApplLicenseAuth {

	private String	applLicenseAuthKeyCode;
	private String	applName;
	/**
	 * In the license request this holds the device MAC address, or the literal "default" when that
	 * address cannot be read.
	 */
	private String	authValue;
	private String	licenseKey;

	public String getApplLicenseAuthKeyCode() {
		return applLicenseAuthKeyCode;
	}

	public String getApplName() {
		return applName;
	}

	public String getAuthValue() {
		return authValue;
	}

	public String getLicenseKey() {
		return licenseKey;
	}

	public void setApplLicenseAuthKeyCode( String applLicenseAuthKeyCode ) {
		this.applLicenseAuthKeyCode = applLicenseAuthKeyCode;
	}

	public void setApplName( String applName ) {
		this.applName = applName;
	}

	public void setAuthValue( String authValue ) {
		this.authValue = authValue;
	}

	public void setLicenseKey( String licenseKey ) {
		this.licenseKey = licenseKey;
	}
}
