package com.sap.core.deploy.client.standalone.publicrest.impl.retry.attempt;

import java.util.concurrent.ExecutionException;

/**
 * Represents a result from an attempt. We must have an option to get the result of the attempt
 * no matter if it is a failed or successful execution.
 *
 * @param <R>
 * 		Type of the result
 */
public interface RequestAttempt<R> {

	/**
	 * Returns the result of the call if this {@link RequestAttempt} is successful.
	 * 
	 * @return
	 * 		The result to be returned in success scenario
	 * 
	 * @throws ExecutionException
	 * 			if the computation threw an exception. We must throw this exception in case
	 * 			of failed execution.
	 */
	public R get() throws ExecutionException;
	
	/**
	 * Checks whether this {@link RequestAttempt} represents successful attempt of the call
	 * 
	 * @return
	 * 		True if this {@link RequestAttempt} is result of successful execution,
	 * 		false if it represents a failed execution
	 */
	public boolean isSuccessful();
	
	/**
	 * Returns the result of the call in case we are sure this {@link RequestAttempt} 
	 * represents a successful attempt.
	 * 
	 * @return
	 * 		The execution result of the call
	 * 
	 * @throws IllegalStateException
	 * 			If this {@link RequestAttempt} represents a failed execution
	 */
	public R getSuccessfulResult() throws IllegalStateException;
	
	/**
	 * Checks whether this {@link RequestAttempt} contains failed execution result
	 * 
	 * @return
	 * 			True in failed case or false if the {@link RequestAttempt} represents
	 * 			successful attempt 
	 */
	public boolean isFailed();
	
	/**
	 * Returns the cause of the failure if this {@link RequestAttempt} contains a failed result.
	 *
	 * @return
	 * 		The {@link Throwable} which is the cause leading the call to failure
	 * @throws IllegalStateException
	 * 			If this {@link RequestAttempt} represents successful call to a remote endpoint 
	 * 			and in this case there is no exception to be returned 
	 */
	public Throwable getExceptionCause() throws IllegalStateException;
}
