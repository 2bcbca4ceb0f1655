/*
 * Unchecked exception holding just a message and no cause, so it can be thrown without a throws
 * clause.
 */
package com.sap.core.monitoring.distribution.alerting.exception;

public class ChannelValidationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public ChannelValidationException(String message) {
		super(message);
	}
}
