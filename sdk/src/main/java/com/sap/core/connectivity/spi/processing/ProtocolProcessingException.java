/*
 * Both constructors pass code, message and optional cause straight to ProcessingException, so this
 * subclass only marks such errors as a separate type to catch.
 */
package com.sap.core.connectivity.spi.processing;

import com.sap.core.connectivity.spi.ProcessingException;

public class ProtocolProcessingException extends ProcessingException {

	private static final long serialVersionUID = 1L;

	public ProtocolProcessingException(int code, String message) {
		super(code, message);
	}

	public ProtocolProcessingException(int code, String message, Throwable cause) {
		super(code, message, cause);
	}

}
