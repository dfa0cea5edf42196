/*
 * Plain holder for an error code, message and trace. ApplLicenseAuthManager reads it as the first
 * response item when the header flags an error.
 */
package com.zalmemex.tblock.android.databinding;

public class Error {

	private String	ErrorCode;
	private String	ErrorMessage;
	private String	ErrorTrace;

	public String getErrorCode() {
		return ErrorCode;
	}

	public String getErrorMessage() {
		return ErrorMessage;
	}

	public String getErrorTrace() {
		return ErrorTrace;
	}

	public void setErrorCode( String errorCode ) {
		ErrorCode = errorCode;
	}

	public void setErrorMessage( String errorMessage ) {
		ErrorMessage = errorMessage;
	}

	public void setErrorTrace( String errorTrace ) {
		ErrorTrace = errorTrace;
	}
}
