/*
 * Checked exception for a passcode that was rejected or could not be validated, optionally
 * carrying the underlying cause.
 */
package com.sap.core.jpaas.security.utils.otp;

public class PasscodeException extends Exception {
	private static final long serialVersionUID = 1L;

	public PasscodeException(String exceptionMessage) {
		super(exceptionMessage);
	}

	public PasscodeException(String exceptionMessage, Throwable throwable) {
		super(exceptionMessage, throwable);
	}
}
