package com.sap.core.deploy.client.publicrest.impl.retry.strategy;

/**
 * The implementation of StopStrategy interface is responsible for deciding whether waiting retry operation must be stopped.
 * 
 */
public interface StopStrategy {

	/**
	 * Determines whether the retrying must stop
	 * 
	 * @param previousAttemptNumber
	 *            the number of attempts
	 * @param delaySinceFirstAttemptInMillis
	 *            the waiting delay since the first attempt
	 * @return true if the operation must stop
	 */
	boolean mustStop(int previousAttemptNumber, long delaySinceFirstAttemptInMillis);

}
