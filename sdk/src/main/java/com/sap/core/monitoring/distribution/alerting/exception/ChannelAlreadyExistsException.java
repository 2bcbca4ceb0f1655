/*
 * Unchecked exception that carries only a caller-supplied message, so methods can throw it without
 * declaring it.
 */
package com.sap.core.monitoring.distribution.alerting.exception;

public class ChannelAlreadyExistsException extends RuntimeException {

	private static final long serialVersionUID = 2809396752787215989L;

	public ChannelAlreadyExistsException(String message) {
		super(message);
	}
}
