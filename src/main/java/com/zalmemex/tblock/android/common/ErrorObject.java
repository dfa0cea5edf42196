package com.zalmemex.tblock.android.common;

/**
 * An error code (e.g. "E0014") with its message, carried by PoaException.
 */
public class ErrorObject {

	public String	errorCode;
	public String	errorMessage;

	public ErrorObject( String errorCode, String errorMessage ) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}
}
