/*
 * Decides, after each attempt at a REST call, whether the call should run again, counting its own
 * evaluations in a per-instance counter that is never reset, so one instance serves one request's
 * attempts. A 2xx response with no error ends the sequence; otherwise the retry limit is checked
 * first, then a thrown error or a non-2xx code asks for a retry. The public methods are final,
 * while the protected predicates let subclasses narrow which failures count as retryable.
 */
package com.sap.core.connectivity.tunnel.core.rest.client.retry.strategy;

import com.sap.core.connectivity.tunnel.core.rest.client.RestResponse;

import io.netty.handler.codec.http.HttpResponseStatus;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefaultHttpRequestRetryStrategy implements HttpRequestRetryStrategy {

	private final static Logger log = LogManager.getLogger(DefaultHttpRequestRetryStrategy.class);

	private static final int DEFAULT_MAX_RETRY_COUNT = 3;

	private static final long DEFAULT_DELAY_BETWEEN_RETRIES = 1000;

	/**
	 * Starts at -1 because shouldRetry increments before it checks, so the first evaluation sees
	 * 0, meaning the original attempt with no retries yet.
	 */
	private int retryCount = -1;

	private final String requestUrl;

	private final int maxRetryCount;

	private final long delayInMillis;

	public DefaultHttpRequestRetryStrategy(String requestUrl) {
		this(requestUrl, DEFAULT_MAX_RETRY_COUNT);
	}

	public DefaultHttpRequestRetryStrategy(String requestUrl, int maxRetryCount) {
		this(requestUrl, maxRetryCount, DEFAULT_DELAY_BETWEEN_RETRIES);
	}

	public DefaultHttpRequestRetryStrategy(String requestUrl, int maxRetryCount, long delayInMillis) {
		this.requestUrl = requestUrl;

		if (delayInMillis < 0) {
			throw new IllegalArgumentException("delayInMillis must be bigger or equal to zero");
		}

		this.delayInMillis = delayInMillis;

		// Zero is accepted and allows only the original attempt, because the first failing
		// evaluation already has retryCount 0 >= 0.
		if (maxRetryCount < 0) {
			throw new IllegalArgumentException("maxRetryCount must be bigger or equal to zero");
		}

		this.maxRetryCount = maxRetryCount;
	}

	@Override
	public final boolean shouldRetry(RestResponse response, Throwable error) {
		retryCount++;

		if (isResponseSuccessful(response, error)) {
			if (wasRequestRetried()) {
				log.info("Request was executed successfully on retry number " + retryCount);
			}

			return false;
		}

		// Checked before the error cases, so a failure at the limit returns false even if it would
		// otherwise be retried. With max 3, failing evaluations see counts 0, 1, 2 and 3, and the
		// one at 3 stops.
		if (isMaxRetryCountReached()) {
			log.info("Request reached max retry count of {}  {} , last response {} error: {}", retryCount, requestUrl,
					response, error);

			return false;
		}

		if (isExceptionThrown(error)) {
			log.error("Request to {} caused error, request will be retried for {} time.", requestUrl, retryCount + 1,
					error);
			return true;
		}

		// With the default predicates a failure reaching here is a non-2xx response; for example,
		// a 503 on the first evaluation logs retry 1 and returns true.
		if (isErrorResponseCode(response)) {
			log.error("Request to {} returns error response code {} request will be retried for {} time.", requestUrl,
					response.code(), retryCount + 1);

			return true;
		}

		// Reached only when a subclass predicate declines both the error and the status code.
		return false;
	}

	protected boolean isResponseSuccessful(RestResponse response, Throwable error) {
		return response != null && isSuccessStatus(response.code()) && error == null;
	}

	protected boolean isExceptionThrown(Throwable error) {
		return error != null;
	}

	protected boolean isErrorResponseCode(RestResponse response) {
		return !isSuccessStatus(response.code());
	}

	private static boolean isSuccessStatus(int code) {
		// Covers 200 inclusive to 300 exclusive, so 204 succeeds and 301 does not.
		return code >= HttpResponseStatus.OK.code() && code < HttpResponseStatus.MULTIPLE_CHOICES.code();
	}

	private boolean isMaxRetryCountReached() {
		return retryCount >= maxRetryCount;
	}

	private boolean wasRequestRetried() {
		// retryCount is increased on every evaluation, thus a value of 0 means that
		// the request was executed one time.
		return retryCount > 0;
	}

	@Override
	public final long getDelayInMillis() {
		return delayInMillis;
	}

	@Override
	public final int getMaxRetryCount() {
		return maxRetryCount;
	}
}
