package com.sap.core.deploy.client.standalone.publicrest.impl.retry.strategy;

/**
 * Factory meant to create wait strategies. Use this factory class for configuring
 * the behavior of the sleeping between the attempts in a retry execution
 */
public final class WaitStrategyFactory {

	/**
	 * This is created in the static initialiser. If 0 were rejected, the first use of the factory
	 * would fail with ExceptionInInitializerError.
	 */
	private static final WaitStrategy NO_WAIT_STRATEGY = new FixedWaitTimeStrategy(0);
	
	/**
	 * Private constructor. Not meant to instantiate
	 */
	private WaitStrategyFactory() {
	}
	
	/**
	 * Returns the shared wait strategy which does not wait between attempts.
	 * 
	 * @return
	 * 		A static {@link FixedWaitTimeStrategy} with a sleep time of 0.
	 */
	public static WaitStrategy getNoWait() {
		return NO_WAIT_STRATEGY;
	}
}
