package com.sap.core.connectivity.tunnel.core.rest.client.retry.strategy;

import com.sap.core.connectivity.tunnel.core.rest.client.RestResponse;

/**
 * The class is used to decide when {@code Callable} should be called again
 * because of some error.
 *
 */
public interface HttpRequestRetryStrategy {
	/**
	 * Decide based on eventual error or unsuccessful response code whether
	 * {@code Callable} should be called again or the result has to be returned.
	 *
	 * @param response The {@link RestResponse} instance which is returned by the
	 *                 callable which was called to fetch
	 *                 {@link RestResponse} for a given request. <br/>
	 *                 Could be {@code null} when eventual
	 *                 {@code exception} is returned instead of
	 *                 {@code response}
	 * @param error    The {@link Throwable} instance which could be returned
	 *                 instead of {@link RestResponse} for the request.
	 * @return {@code true} In case the the request has to be retried.
	 *         {@code false} in case the request was successfull or maximum retry
	 *         count has been reached.
	 */
	boolean shouldRetry(RestResponse response, Throwable error);

	/**
	 * The interval in milliseconds between two consecutive requests executions
	 * 
	 * @return The interval in milliseconds
	 */
	long getDelayInMillis();

	/**
	 * Get the number of maximum number of retries, after which the request must be
	 * stopped to be executed again.
	 * 
	 * @return The number of retries after which the request must be stopped to be
	 *         executed again.
	 */
	int getMaxRetryCount();
}
