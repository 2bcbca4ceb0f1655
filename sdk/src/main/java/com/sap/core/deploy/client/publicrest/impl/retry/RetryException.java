/*
 * Exception that carries how many attempts of a retry failed and the last failed RequestAttempt,
 * optionally with the underlying cause.
 */
package com.sap.core.deploy.client.publicrest.impl.retry;

import com.sap.core.deploy.client.publicrest.impl.retry.attempt.RequestAttempt;

/**
 * The retry operation failed.
 * 
 */
public final class RetryException extends Exception {
	
	private static final long serialVersionUID = 890563763526656958L;
	
	private final int failedAttempts;
	private final RequestAttempt<?> lastFailedAttempt;
	
	public RetryException(int numberOfFailedAttempts, RequestAttempt<?> lastFailedAttempt) {
		this.failedAttempts = numberOfFailedAttempts;
		this.lastFailedAttempt = lastFailedAttempt;
	}
	
	/**
	 * The cause becomes the standard exception cause, so getCause returns it.
	 */
	public RetryException(int numberOfFailedAttempts, RequestAttempt<?> lastFailedAttempt, Throwable cause) {
		super(cause);
		this.failedAttempts = numberOfFailedAttempts;
		this.lastFailedAttempt = lastFailedAttempt;
	}

	public int getNumberOfFailedAttempts() {
		return failedAttempts;
	}

	public RequestAttempt<?> getLastFailedAttempt() {
		return lastFailedAttempt;
	}

}
