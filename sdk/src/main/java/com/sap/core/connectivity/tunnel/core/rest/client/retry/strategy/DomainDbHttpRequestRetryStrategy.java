package com.sap.core.connectivity.tunnel.core.rest.client.retry.strategy;

import com.sap.core.connectivity.tunnel.core.rest.client.RestResponse;

import java.io.IOException;

/**
 * Retry strategy which retries a request only when its error was caused by an
 * {@link IOException}. Error response codes are not retried.
 */
public class DomainDbHttpRequestRetryStrategy extends DefaultHttpRequestRetryStrategy {

	/**
	 * Hides the parent's constant. One retry means at most two attempts in total.
	 */
	private static final int DEFAULT_MAX_RETRY_COUNT = 1;

	public DomainDbHttpRequestRetryStrategy(String requestUrl) {
		super(requestUrl, DEFAULT_MAX_RETRY_COUNT);
	}

	public DomainDbHttpRequestRetryStrategy(String requestUrl, int maxRetryCount, long delayInMillis) {
		super(requestUrl, maxRetryCount, delayInMillis);
	}

	@Override
	protected boolean isExceptionThrown(Throwable error) {
		// Only the cause is checked. DefaultRestClient wraps an IOException as the cause of
		// RestClientCommunicationException, and AutoRetryRestClient wraps other failures the same
		// way.
		return (error != null) && (error.getCause() instanceof IOException);
	}

	@Override
	protected boolean isErrorResponseCode(RestResponse response) {
		// we do not want to do additional related request in case the response is
		// not 200
		return false;
	}

}
