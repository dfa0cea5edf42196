package com.zalmemex.tblock.poa.exception;

import com.zalmemex.tblock.android.common.ErrorObject;

public class CodecException extends PoaException {

	public CodecException(ErrorObject error) {
		super(error);
	}

	public CodecException(ErrorObject error, Throwable cause) {
		super(error, cause);
	}
}
