/*
 * Adds retries to DefaultRestClient. Each executeRequest creates a fresh strategy for the request
 * URL and wraps the single-attempt parent call in a Callable. It then loops for up to
 * maxRetryCount + 1 attempts, asking the strategy after each one whether to continue. Between
 * attempts the thread sleeps for the strategy's delay, and an interrupt ends the loop. The caller
 * gets the last attempt's response, or its error is thrown. Subclasses change the policy by
 * overriding getRetryStrategy.
 */
package com.sap.core.connectivity.tunnel.core.rest.client.sync;

import com.sap.core.connectivity.tunnel.api.management.Proxy;
import com.sap.core.connectivity.tunnel.core.rest.client.RestClientCommunicationException;
import com.sap.core.connectivity.tunnel.core.rest.client.RestRequest;
import com.sap.core.connectivity.tunnel.core.rest.client.RestResponse;
import com.sap.core.connectivity.tunnel.core.rest.client.retry.strategy.DefaultHttpRequestRetryStrategy;
import com.sap.core.connectivity.tunnel.core.rest.client.retry.strategy.HttpRequestRetryStrategy;

import java.util.concurrent.Callable;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class AutoRetryRestClient extends DefaultRestClient {

	public AutoRetryRestClient(SSLContext sslContext, Proxy proxy) {
		super(sslContext, proxy);
	}

	protected AutoRetryRestClient(SSLSocketFactory sslFactory, Proxy proxy) {
		super(sslFactory, proxy);
	}

	@Override
	public RestResponse executeRequest(RestRequest request) throws RestClientCommunicationException {
		// A new strategy is needed for every request because its attempt counter is never reset.
		HttpRequestRetryStrategy retryStrategy = getRetryStrategy(request.url());
		Callable<RestResponse> executeRequest = new Callable<RestResponse>() {

			@Override
			public RestResponse call() throws Exception {
				return doExecuteRequest(request);
			}
		};

		return executeRequestWithRetry(retryStrategy, executeRequest);
	}

	protected HttpRequestRetryStrategy getRetryStrategy(String requestUrl) {
		return new DefaultHttpRequestRetryStrategy(requestUrl);
	}

	protected RestResponse doExecuteRequest(RestRequest request) throws RestClientCommunicationException {
		return super.executeRequest(request);
	}

	private RestResponse executeRequestWithRetry(HttpRequestRetryStrategy retryStrategy,
			Callable<RestResponse> executeRequest) throws RestClientCommunicationException {
		RestClientCommunicationException responseError = null;
		RestResponse response = null;

		// With the default maximum of 3 this allows at most 4 attempts; the strategy itself also
		// refuses a retry at that same point.
		for (int i = 0; i < retryStrategy.getMaxRetryCount() + 1; i++) {
			// Cleared each time so that only the last attempt's outcome is returned or thrown.
			responseError = null;
			response = null;

			try {
				response = executeRequest.call();
			} catch (RestClientCommunicationException e) {
				responseError = e;
			} catch (Exception e) {
				// Exceptions of other types are wrapped so that the caller sees only the one
				// checked type.
				responseError = new RestClientCommunicationException(e);
			}

			boolean shouldRetry = retryStrategy.shouldRetry(response, responseError);

			if (!shouldRetry) {
				break;
			}

			delayBeforeRetry(retryStrategy);
			if (Thread.currentThread().isInterrupted()) {
				break;
			}
		}

		// The last attempt's error takes precedence; in that case the response is null.
		if (responseError != null) {
			throw responseError;
		}

		return response;
	}

	/**
	 * An interrupt ends the wait early and stays set on the thread, so no further attempt runs.
	 */
	private static void delayBeforeRetry(HttpRequestRetryStrategy retryStrategy) {
		try {
			Thread.sleep(retryStrategy.getDelayInMillis());
		} catch (InterruptedException ignore) {
			// do not raise an error if thread is interrupted, but keep its interrupt status
			Thread.currentThread().interrupt();
		}
	}
}
