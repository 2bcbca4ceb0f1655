/*
 * Unchecked exception wrapping a cause with a message, so callers need not declare or catch it.
 */
package com.sap.core.extensions.service.cmd.commands.hcmcloud;

public class SleepException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public SleepException(String message, Throwable cause) {
		super(message, cause);
	}
}
