package com.zalmemex.tblock.poa.exception;

import com.zalmemex.tblock.android.common.ErrorObject;

/**
 * Carries one ErrorObject; callers read it as error or as errorObject. getMessage() gives the
 * error code.
 */
public class PoaException extends RuntimeException {

	public ErrorObject error = null;
	public ErrorObject errorObject = null;

	public PoaException(ErrorObject error) {
		this(error, null);
	}

	public PoaException(ErrorObject error, Throwable cause) {
		super(error.errorCode, cause);
		this.error = error;
		this.errorObject = error;
	}
}
