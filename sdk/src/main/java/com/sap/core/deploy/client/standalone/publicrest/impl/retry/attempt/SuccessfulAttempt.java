package com.sap.core.deploy.client.standalone.publicrest.impl.retry.attempt;

import java.util.concurrent.ExecutionException;

/**
 * Class representing a successful attempt for a retry call.
 *
 * @param <R>
 * 		Type of the result
 */
public class SuccessfulAttempt<R> implements RequestAttempt<R> {

	/**
	 * The result of the successful operation.
	 */
	private final R result;
	
	/**
	 * A null result is allowed and still counts as a success. get() and getSuccessfulResult() both
	 * return it unchanged.
	 */
	public SuccessfulAttempt(R result) {
		this.result = result;
	}
	
	/**
	 * Returns the result itself because it is a successful operation. 
	 */
	@Override
	public R get() throws ExecutionException {
		return result;
	}

	@Override
	public boolean isSuccessful() {
		return true;
	}

	/** 
	 * If it is successful it will return false
	 */
	@Override
	public boolean isFailed() {
		return false;
	}

	@Override
	public R getSuccessfulResult() throws IllegalStateException {
		return result;
	}

	/**
	 * In this case it will throw {@link IllegalStateException} because the result 
	 * represents a success result. If you need to get the successful result
	 * use {@link SuccessfulAttempt#getSuccessfulResult()}
	 */
	@Override
	public Throwable getExceptionCause() throws IllegalStateException {
		// A successful attempt has no cause, so this always throws.
		throw new IllegalStateException("The request attempt is successful " + 
										" and finished in a result, not in an error");
	}
}
