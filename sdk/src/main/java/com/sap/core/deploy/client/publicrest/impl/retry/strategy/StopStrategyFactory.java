package com.sap.core.deploy.client.publicrest.impl.retry.strategy;

public final class StopStrategyFactory {

	private StopStrategyFactory() {
		/*
		 * Private constructor as utility class.
		 */
	}

	/**
	 * NeverStopStrategy holds no state, so one shared instance serves every caller.
	 */
	private static final StopStrategy NEVER_STOP_STRATEGY = new NeverStopStrategy();

	/**
	 * Returns a stop strategy which never stops. Note that the returned instance is singleton.
	 * 
	 * @return a stop strategy which never stops
	 */
	public static StopStrategy getNeverStop() {
		return NEVER_STOP_STRATEGY;
	};

	/**
	 * Returns a stop strategy which stops after a specific number of retries.
	 * 
	 * @param attemptCount
	 *            the number of attempts before stop retying
	 * @return a stop strategy which stops after a specific number of retries.
	 */
	public static StopStrategy getStopAfterAttemptCount(int attemptCount) {
		// A new instance is created on each call. The count is validated by the strategy's
		// constructor.
		return new StopAfterAttemptCountStrategy(attemptCount);
	}

	/**
	 * Returns false regardless of the attempt count or elapsed time, so this strategy never ends
	 * retrying by itself.
	 */
	private static final class NeverStopStrategy implements StopStrategy {

		@Override
		public boolean mustStop(int previousAttemptNumber, long delaySinceFirstAttemptInMillis) {
			return false;
		}
	}

}
