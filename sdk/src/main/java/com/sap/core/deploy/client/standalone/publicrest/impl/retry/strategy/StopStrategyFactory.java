package com.sap.core.deploy.client.standalone.publicrest.impl.retry.strategy;

/**
 * Factory creating stop strategies described in {@link StopStrategy}
 */
public final class StopStrategyFactory {

	/**
	 * A NeverStop(as a constant field) strategy
	 */
	private static final StopStrategy NEVER_STOP_STRATEGY = new NeverStopStrategy();
	
	/**
	 * Private constructor by default. Not meant to instantiate
	 */
	private StopStrategyFactory() {
	}
	
	/**
	 * Returns the {@link StopStrategy} which never stops.
	 * 
	 * @return
	 * 		A {@link StopStrategy} which never stops.
	 */
	public static StopStrategy getNeverStop(){
		// Every call returns one shared instance, since the strategy holds no state.
		return NEVER_STOP_STRATEGY;
	}
	
	/**
	 * Returns the {@link StopAfterAttemptCountStrategy} which stops the execution
	 * after a defined number of execution.
	 * 
	 * @param attemptCount
	 * 			The defined number of attempts for the strategy to stop
	 * @return
	 * 		The {@link StopAfterAttemptCountStrategy}
	 */
	public static StopStrategy getStopAfterAttemptCount(int attemptCount) {
		// Each call creates a new instance, and the constructor validates attemptCount.
		return new StopAfterAttemptCountStrategy(attemptCount);
	}
	
	/**
	 * Never stops, whatever the count or delay, including negative values.
	 */
	private static final class NeverStopStrategy implements StopStrategy{

		@Override
		public boolean mustStop(int previousAttemptNumber, long delaySinceFirstAttemptInMillis) {
			// With this strategy the retry loop ends only on success or through other means.
			return false;
		}
		
	}
}
