/*
 * Failed outcome of one request attempt; the error is wrapped once in an ExecutionException when
 * the object is built.
 */
package com.sap.core.deploy.client.publicrest.impl.retry.attempt;

import java.util.concurrent.ExecutionException;

public class FailedAttempt<R> implements RequestAttempt<R> {
	
	private final ExecutionException executionException;
	
	public FailedAttempt(Throwable cause) {
		this.executionException = new ExecutionException(cause);
	}

	@Override
	public R get() throws ExecutionException {
		// Rethrows the same wrapper on every call, so its stack trace points to the constructor,
		// not to this call.
		throw executionException;
	}

	@Override
	public boolean isSuccessful() {
		return false;
	}
	
	@Override
	public boolean isFailed() {
		return true;
	}

	@Override
	public R getSuccessfulResult() throws IllegalStateException {
		throw new IllegalStateException("The request attempt is failed and finished in an error, not in a successful result");
	}

	@Override
	public Throwable getExceptionCause() throws IllegalStateException {
		// Unwraps the wrapper and returns the cause exactly as it was given to the constructor.
		return  this.executionException.getCause();
	}


}
