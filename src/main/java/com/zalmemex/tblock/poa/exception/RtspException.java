package com.zalmemex.tblock.poa.exception;

import com.zalmemex.tblock.android.common.ErrorObject;

public class RtspException extends PoaException {

	public RtspException(ErrorObject error) {
		super(error);
	}

	public RtspException(ErrorObject error, Throwable cause) {
		super(error, cause);
	}
}
