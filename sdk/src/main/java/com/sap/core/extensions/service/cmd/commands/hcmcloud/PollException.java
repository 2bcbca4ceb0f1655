package com.sap.core.extensions.service.cmd.commands.hcmcloud;

/**
 * A {@link RuntimeException} class, to be thrown when polling fails.
 */
public class PollException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/**
	 * Unchecked, so polling callers need not declare it; the cause is kept.
	 */
	public PollException(String message, Throwable cause) {
		super(message, cause);
	}
}
