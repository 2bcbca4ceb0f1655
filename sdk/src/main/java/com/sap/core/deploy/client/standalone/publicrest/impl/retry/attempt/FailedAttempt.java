package com.sap.core.deploy.client.standalone.publicrest.impl.retry.attempt;

import java.util.concurrent.ExecutionException;

/**
 * Class representing a failed attempt for a retry call. The cause of the failure
 * is stored as the cause of an {@link ExecutionException}, which is thrown
 * by {@link FailedAttempt#get()}. {@link #getSuccessfulResult()} always throws
 * an {@link IllegalStateException}, since this attempt has no successful result.
 * If you need to access the exception which happened during the attempt use
 * {@link #getExceptionCause()}.
 *
 * @param <R>
 * 		Type of object which represents {@link RequestAttempt#getSuccessfulResult()}
 */
public class FailedAttempt<R> implements RequestAttempt<R>{
	
	/**
	 * Built once, so get() throws the same instance on every call. Its stack trace is the one from
	 * construction, not from the get() call.
	 */
	private final ExecutionException executionException;
	
	public FailedAttempt(Throwable cause) {
		this.executionException = new ExecutionException(cause);
	}

	/**
	 * Since {@link FailedAttempt} represents a failed call, {@link FailedAttempt#get()}
	 * throws the {@link ExecutionException} whose cause is the exception
	 * the attempt failed with.
	 * 
	 * @throws ExecutionException
	 * 			always, wrapping the exception of the failed attempt
	 */
	@Override
	public R get() throws ExecutionException {
		// Rethrows the stored instance rather than creating a new one, so repeated calls expose
		// the same object.
		throw executionException;
	}

	/**
	 * Always returns false, since this {@link FailedAttempt} represents a failed call
	 */
	@Override
	public boolean isSuccessful() {
		return false;
	}

	/**
	 * Always returns true, since this {@link RequestAttempt} represents a failed call
	 */
	@Override
	public boolean isFailed() {
		return true;
	}

	/**
	 * Throws {@link IllegalStateException} because this attempt is failed, so
	 * there is no successful result. The exception which happened during
	 * the call can be obtained from {@link #getExceptionCause()}.
	 */
	@Override
	public R getSuccessfulResult() throws IllegalStateException {
		// Always throws, so callers must check isFailed() or isSuccessful() before asking for a
		// result. To get the failure itself, use getExceptionCause().
		throw new IllegalStateException("The request attempt is failed and finished in an error, not in a successful result");
	}

	/**
	 * Returns the {@link Throwable} which is the {@link ExecutionException#getCause()}
	 * of the stored {@link ExecutionException}.
	 */
	@Override
	public Throwable getExceptionCause() throws IllegalStateException {
		// Returns exactly the Throwable given to the constructor. If that was null, this returns
		// null.
		return this.executionException.getCause();
	}
}
