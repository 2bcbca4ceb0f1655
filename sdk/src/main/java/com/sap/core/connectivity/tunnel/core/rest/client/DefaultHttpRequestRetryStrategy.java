/*
 * Implements the retry policy for the auto-retry clients by counting how many times shouldRetry
 * has been called, so the first call reports attempt 0 and later calls report retries. Subclasses
 * can redefine what counts as success, as a retryable exception or as a retryable status through
 * the protected predicates. The count limit, its order of checks and the logging stay fixed in the
 * final shouldRetry.
 */
package com.sap.core.connectivity.tunnel.core.rest.client;

import io.netty.handler.codec.http.HttpResponseStatus;

import org.apache.log4j.Logger;

/**
 * Decides after each attempt whether to repeat it. A 2xx status with no error is success, and
 * anything else is retried until maxRetryCount retries are done. An instance keeps a count, so it
 * serves one request.
 */
public class DefaultHttpRequestRetryStrategy implements HttpRequestRetryStrategy {

    private static final Logger log = Logger.getLogger(DefaultHttpRequestRetryStrategy.class);

    /**
     * Starts at -1 so the call after the first attempt raises it to 0; with maxRetryCount 3 the
     * fourth call sees 3 and stops, giving 4 attempts.
     */
    private int retryCount = -1;
    protected final String requestUrl;
    protected final long delayInMillis;
    protected final int maxRetryCount;

    public DefaultHttpRequestRetryStrategy(String requestUrl, int maxRetryCount, long delayInMillis) {

        this.requestUrl = requestUrl;

        // Zero is allowed for both checks: a delay of 0 retries at once, and a maxRetryCount of 0
        // makes the first failed attempt final.
        if (delayInMillis < 0) {
            throw new IllegalArgumentException("delayInMillis must be bigger or equal to zero");
        }

        this.delayInMillis = delayInMillis;

        if (maxRetryCount < 0) {
            throw new IllegalArgumentException("maxRetryCount must be bigger or equal to zero");
        }
        this.maxRetryCount = maxRetryCount;
    }

    @Override
    public final boolean shouldRetry(int responseCode, Throwable error) {
        retryCount++;
        if (isResponseSuccessful(responseCode, error)) {
            if (wasRequestRetried()) {
                log.info("Request was executed successfully on retry number " + retryCount);
            }
            return false;
        }
        // Checked before the error and status tests, so once the limit is reached no failure of
        // any kind is retried.
        if (isMaxRetryCountReached()) {
            log.info("Request reached max retry count of " + retryCount + "  " + requestUrl + " , last response code "
                    + responseCode + " error: " + error);
            return false;
        }
        if (isExceptionThrown(error)) {
            log.error("Request to " + requestUrl + " caused error, request will be retried for " + (retryCount + 1)
                    + " time.", error);
            return true;
        }
        if (isErrorResponseCode(responseCode)) {
            log.error("Request to " + requestUrl + " returns error response code " + responseCode
                    + " request will be retried for " + (retryCount + 1) + " time.");
            return true;
        }
        // Reached only when a subclass makes both tests false for a failed attempt; that attempt
        // then ends the request without a retry.
        return false;
    }

    protected boolean isResponseSuccessful(int responseCode, Throwable error) {
        return (isSuccessStatus(responseCode) && error == null);
    }

    protected boolean isExceptionThrown(Throwable error) {
        return error != null;
    }

    protected boolean isErrorResponseCode(int responseCode) {
        return !isSuccessStatus(responseCode);
    }

    private static boolean isSuccessStatus(int responseCode) {
        // Accepts 200 through 299; the -1 left by a request that failed before reading a status
        // falls outside this range.
        return responseCode >= HttpResponseStatus.OK.code() && responseCode < HttpResponseStatus.MULTIPLE_CHOICES.code();
    }

    private boolean isMaxRetryCountReached() {
        return (retryCount >= maxRetryCount);
    }

    private boolean wasRequestRetried() {
        return retryCount > 0;
    }

    @Override
    public final long getDelay() {
        return delayInMillis;
    }

    @Override
    public final int getMaxRetryCount() {
        return maxRetryCount;
    }

}
