package com.sap.core.deploy.client.standalone.publicrest.impl.retry.strategy;

import com.sap.core.deploy.client.standalone.commons.util.Preconditions;

/**
 * Stop strategy defined on max attempt number for rest calls. If the previous attempt count
 * is greater than or equal to {@link StopAfterAttemptCountStrategy#maxAttemptCount}
 * the execution will stop
 */
public class StopAfterAttemptCountStrategy implements StopStrategy {

	/**
	 * Maximum attempts before the execution stops.
	 */
	private final int maxAttemptCount;
	
	/**
	 * Set the maximum attempt count with configured value
	 * 
	 * @param maxAttemptCount
	 * 				The maximum attempts before stop trying the current execution
	 */
	public StopAfterAttemptCountStrategy(int maxAttemptCount){
		// The count is validated before it is stored. Invalid values fail here rather than when
		// mustStop is called.
		Preconditions.checkArg(maxAttemptCount, "Max Attemp Count", Preconditions.CHECK_FOR_VALID_MAX_ATTEMPTS_NUMBER);
		this.maxAttemptCount = maxAttemptCount;
	}
	
	/**
	 * The delay argument is ignored. For example, with a max of 3 this returns false for 0, 1 and
	 * 2 and true from 3 onwards.
	 */
	@Override
	public boolean mustStop(int previousAttemptCount, long delaySinceFirstAttempt) {
		// we must stop if the attempt count has been increased and we reach the max attempts number
		return previousAttemptCount >= maxAttemptCount;
	}

}
