package com.sap.core.deploy.client.standalone.publicrest.impl.retry;

import com.sap.core.deploy.client.standalone.publicrest.impl.retry.attempt.RequestAttempt;

/**
 * Exception thrown when the request should have been retried but it (or all the
 * attempts of it) have failed.
 * 
 */
public final class RetryException extends Exception {

	/**
	 * Attempts are counted from 1, so the count includes the last failed attempt.
	 */
	private static final long serialVersionUID = 890563763526656958L;
	private final int failedAttempts;
	private final RequestAttempt<?> lastFailedAttempt;

	/**
	 * Constructs a <code>RetryException</code> with the number of attempts that
	 * failed.
	 * 
	 * @param numberOfFailedAttempts
	 *            the number of failed attempts
	 * @param lastFailedAttempt
	 *            the last failed attempt
	 */
	public RetryException(int numberOfFailedAttempts, RequestAttempt<?> lastFailedAttempt) {
		// RetryManager uses this form when the stop strategy ends the retries.
		this.failedAttempts = numberOfFailedAttempts;
		this.lastFailedAttempt = lastFailedAttempt;
	}

	/**
	 * Constructs a <code>RetryException</code> with the number of attempts that
	 * failed and the last {@link RequestAttempt}.
	 * 
	 * @param numberOfFailedAttempts
	 *            the number of failed attempts
	 * @param lastFailedAttempt
	 *            the last failed attempt
	 * @param cause
	 *            the exceptional cause of this <code>RetryException</code>
	 */
	public RetryException(int numberOfFailedAttempts, RequestAttempt<?> lastFailedAttempt, Throwable cause) {
		// RetryManager uses this form when the sleep between attempts is interrupted. The
		// InterruptedException becomes the cause.
		super(cause);
		this.failedAttempts = numberOfFailedAttempts;
		this.lastFailedAttempt = lastFailedAttempt;
	}

	/**
	 * 
	 * @return the number of failed attempts
	 */
	public int getNumberOfFailedAttempts() {
		return failedAttempts;
	}

	/**
	 * @return the last failed attempt
	 */
	public RequestAttempt<?> getLastFailedAttempt() {
		return lastFailedAttempt;
	}

}
