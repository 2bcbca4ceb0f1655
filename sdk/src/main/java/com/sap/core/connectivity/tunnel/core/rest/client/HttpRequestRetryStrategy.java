/*
 * Retry policy for an HTTP request: whether a given response code or error warrants another
 * attempt, the delay before it, and the attempt limit.
 */
package com.sap.core.connectivity.tunnel.core.rest.client;

public interface HttpRequestRetryStrategy {
	boolean shouldRetry(int responseCode, Throwable error);
	long getDelay();
	int getMaxRetryCount();
}
