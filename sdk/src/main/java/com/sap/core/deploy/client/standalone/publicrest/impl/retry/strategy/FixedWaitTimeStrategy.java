package com.sap.core.deploy.client.standalone.publicrest.impl.retry.strategy;

import com.sap.core.deploy.client.standalone.commons.util.Preconditions;

/**
 * Defines a fixed waiting time for the execution of the operation, used
 * as the sleeping time between the attempts.
 */
public class FixedWaitTimeStrategy implements WaitStrategy {

	private final long sleepingTime;
	
	public FixedWaitTimeStrategy(long sleepTime){
		// The value must pass the sleeping-time check before it is stored. WaitStrategyFactory
		// depends on 0 passing this check.
		Preconditions.checkArg(sleepTime, "Sleeping Time", Preconditions.CHECK_FOR_VALID_SLEEPING_TIME);
		this.sleepingTime = sleepTime;
	}
	
	@Override
	public long calculateSleepTime(int previousAttemptNumber, long delaySinceFirstAttemptInMillis) {
		// Both arguments are ignored, so every attempt waits the same fixed time.
		return sleepingTime;
	}

}
