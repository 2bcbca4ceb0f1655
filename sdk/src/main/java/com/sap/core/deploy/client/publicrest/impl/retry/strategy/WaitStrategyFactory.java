package com.sap.core.deploy.client.publicrest.impl.retry.strategy;

public final class WaitStrategyFactory {

	private WaitStrategyFactory() {
		/*
		 * Private constructor as utility class.
		 */
	}

	/**
	 * Created during class initialization. If the sleeping-time check rejected zero, loading this
	 * class would fail.
	 */
	private static final WaitStrategy NO_WAIT_STRATEGY = new FixedWaitTimeStrategy(0);

	/**
	 * Returns a wait strategy which sets the sleeping time to zero milliseconds. Note that the returned instance is singleton.
	 * 
	 * @return a wait strategy which sets the sleeping time to zero milliseconds.
	 */
	public static WaitStrategy getNoWait() {
		return NO_WAIT_STRATEGY;
	}
}
