package com.sap.core.deploy.client.standalone.publicrest.impl.retry.strategy;

/**
 * Describes the sleeping time of a retry execution.
 */
public interface WaitStrategy {

	 /**
	 * Calculates the time to sleep between attempts.
	 * @param previousAttemptNumber
	 * 				currently executed attempt number
	 * @param delaySinceFirstAttemptInMillis
	 * 				sum of all sleeping time by a current retry execution of a request
	 */
	public long calculateSleepTime(int previousAttemptNumber, long delaySinceFirstAttemptInMillis);
}
