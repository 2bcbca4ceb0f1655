package com.sap.core.deploy.client.publicrest.impl.retry;

import com.sap.core.deploy.client.publicrest.impl.retry.strategy.StopStrategy;
import com.sap.core.deploy.client.publicrest.impl.retry.strategy.StopStrategyFactory;
import com.sap.core.deploy.client.publicrest.impl.retry.strategy.WaitStrategy;
import com.sap.core.deploy.client.publicrest.impl.retry.strategy.WaitStrategyFactory;

/**
 * A builder class used to construct instances of a {@link RetryManager}.
 * 
 * 
 */
public final class RetryManagerBuilder<T> {

	private StopStrategy stopStrategy;
	private WaitStrategy waitStrategy;
	private Class<? extends Throwable> expectedExceptionClass;

	/**
	 * Instances come only from newBuilder.
	 */
	private RetryManagerBuilder() {
	}

	/**
	 * @return a new {@code RetryManagerBuilder}
	 */
	public static <V> RetryManagerBuilder<V> newBuilder() {
		return new RetryManagerBuilder<V>();
	}

	/**
	 * 
	 * @param waitStrategy
	 *            the strategy deciding how long to sleep between attempts
	 * @return this builder
	 */
	public RetryManagerBuilder<T> withWaitStrategy(WaitStrategy waitStrategy) throws IllegalStateException {
		this.waitStrategy = waitStrategy;
		return this;
	}

	/**
	 * 
	 * @param stopStrategy
	 *            the strategy deciding when to stop retrying
	 * @return this builder
	 */
	public RetryManagerBuilder<T> withStopStrategy(StopStrategy stopStrategy) {
		this.stopStrategy = stopStrategy;
		return this;
	}

	/**
	 * 
	 * @param exceptionClass
	 *            the exact exception class on which the request is retried
	 * @return this builder
	 */
	public RetryManagerBuilder<T> retryWhenExpectedException(Class<? extends Throwable> exceptionClass) {
		// If this is left unset or given null, no failure is retried, and processRequest makes a
		// single attempt.
		this.expectedExceptionClass = exceptionClass;
		return this;
	}

	/**
	 * Builds the manager; without explicit strategies it never waits and never
	 * stops.
	 * 
	 * @return the new {@link RetryManager}
	 */
	public RetryManager<T> build() {
		// With the defaults there is no sleep and no stop. A failure that keeps recurring then
		// loops until the deploy timeout check cancels it.
		WaitStrategy theWaitStrategy = waitStrategy == null ? WaitStrategyFactory.getNoWait() : waitStrategy;
		StopStrategy theStopStrategy = stopStrategy == null ? StopStrategyFactory.getNeverStop() : stopStrategy;

		// Each build captures the current field values, so later changes to the builder do not
		// affect managers already built.
		return new RetryManager<T>(theStopStrategy, theWaitStrategy, expectedExceptionClass);
	}

}
