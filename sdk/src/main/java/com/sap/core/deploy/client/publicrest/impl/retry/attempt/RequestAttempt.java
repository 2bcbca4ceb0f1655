/*
 * Outcome of one request attempt; the two implementations hold either a result or a failure and
 * throw when asked for the other kind.
 */
package com.sap.core.deploy.client.publicrest.impl.retry.attempt;

import java.util.concurrent.ExecutionException;

public interface RequestAttempt<R> {
	
	public boolean isSuccessful();
	
	public R get() throws ExecutionException;
	
	public R getSuccessfulResult()
			throws IllegalStateException;

	public boolean isFailed();

	public Throwable getExceptionCause()
			throws IllegalStateException;
	
}
