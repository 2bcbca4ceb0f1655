package com.sap.core.deploy.client.standalone.publicrest.impl.retry.strategy;

/**
 * Defines what should be the condition the execution of a rest call to stop
 */
public interface StopStrategy {

	/**
	 * Decides if this {@link StopStrategy} should stop the execution
	 * in a retry request.
	 * 
	 * @param previousAttemptNumber
	 * 				currently executed attempt number
	 * @param delaySinceFirstAttemptInMillis
	 * 				sum of all sleeping time by a current retry execution of a request
	 * @return
	 * 		true if this {@link StopStrategy} will stop the execution, otherwise false
	 */
	public boolean mustStop(int previousAttemptNumber, long delaySinceFirstAttemptInMillis);
}
