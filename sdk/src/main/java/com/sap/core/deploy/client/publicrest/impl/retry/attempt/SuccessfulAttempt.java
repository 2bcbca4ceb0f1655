/*
 * Successful outcome of one request attempt; the result is stored as given, null included, and
 * returned by both get and getSuccessfulResult.
 */
package com.sap.core.deploy.client.publicrest.impl.retry.attempt;

import java.util.concurrent.ExecutionException;

public class SuccessfulAttempt<R> implements  RequestAttempt<R> {
	
	private final R result;
	
	public SuccessfulAttempt(R result) {
		this.result = result;
	}

	@Override
	public R get() throws ExecutionException {
		return result;
	}

	@Override
	public boolean isSuccessful() {
		return true;
	}
	
	@Override
	public boolean isFailed() {
		return false;
	}

	@Override
	public R getSuccessfulResult() throws IllegalStateException {
		return result;
	}

	@Override
	public Throwable getExceptionCause() throws IllegalStateException {
		// A successful attempt has no error, so asking for one is a caller mistake and throws.
		throw new IllegalStateException("The request attempt is successful  and finished in a result, not in an error");
	}       

}
