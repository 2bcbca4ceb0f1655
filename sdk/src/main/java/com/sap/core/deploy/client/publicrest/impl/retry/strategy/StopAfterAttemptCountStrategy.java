/*
 * Stop rule that ends retrying once the number of attempts made reaches the limit, ignoring
 * elapsed time.
 */
package com.sap.core.deploy.client.publicrest.impl.retry.strategy;

import com.sap.core.deploy.commons.util.Preconditions;

/**
 * Stops after the retry has a limited number of attempts
 * 
 */
public class StopAfterAttemptCountStrategy implements StopStrategy {

	private final int maxAttemptCount;

	public StopAfterAttemptCountStrategy(int maxAttemptCount) {
		Preconditions.checkArg(maxAttemptCount, "Max Attemp Count", Preconditions.CHECK_FOR_VALID_MAX_ATTEMPTS_NUMBER);
		this.maxAttemptCount = maxAttemptCount;
	}

	@Override
	public boolean mustStop(int previousAttemptCount, long delaySinceFirstAttempt) {
		// With a limit of 3, counts 1 and 2 continue, while 3 and any larger count stop.
		if (previousAttemptCount >= maxAttemptCount) {
			return true;
		}
		return false;
	}

}
