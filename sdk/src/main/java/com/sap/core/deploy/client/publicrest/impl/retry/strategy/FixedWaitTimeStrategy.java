package com.sap.core.deploy.client.publicrest.impl.retry.strategy;

import com.sap.core.deploy.commons.util.Preconditions;

/**
 * The simplest {@link WaitStrategy} that makes waiting for a fixed time before the next retry.
 * 
 */
public class FixedWaitTimeStrategy implements WaitStrategy {

	private final long sleepingTime;

	/**
	 * Create a strategy which has a fixed time sleeping between retries.
	 * @param waitTime = sleeping time in milliseconds
	 */
	public FixedWaitTimeStrategy(long waitTime) {
		// Validated once here, so calculateSleepTime can return the stored value without further
		// checks.
		Preconditions.checkArg(waitTime, "Sleeping Time", Preconditions.CHECK_FOR_VALID_SLEEPING_TIME );
		this.sleepingTime = waitTime;
	}

	@Override
	public long calculateSleepTime(int previousAttemptNumber, long delaySinceFirstAttemptInMillis) {
		// Both arguments are ignored. A 500 ms strategy waits 500 ms before every retry.
		return sleepingTime;
	}

	
}
