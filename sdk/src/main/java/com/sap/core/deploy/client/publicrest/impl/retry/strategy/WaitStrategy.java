package com.sap.core.deploy.client.publicrest.impl.retry.strategy;

/**
 * The implementation of the WaitStrategy interface is responsible with the sleeping time between two retry attempts.
 * 
 */
public interface WaitStrategy {

	/**
	 * Computes the interval between two retry attempts.
	 * 
	 * @param previousAttemptNumber
	 *            number of current attempt
	 * @param delaySinceFirstAttemptInMillis
	 *            the waiting delay since the first attempt
	 * @return the sleeping time in milliseconds
	 */
	long calculateSleepTime(int previousAttemptNumber, long delaySinceFirstAttemptInMillis);
}
