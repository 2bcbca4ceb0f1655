/*
 * Repeats a REST request until a retry strategy says to stop, on top of the single-attempt client
 * it extends. executeRequest asks getRetryStrategy for a new strategy on each call, wraps the
 * superclass request in a Callable and hands both to executeRequestWithRetry. After each attempt,
 * executeRequestWithRetry passes the response code and any error to the strategy. Subclasses
 * change the policy by overriding getRetryStrategy.
 */
package com.sap.core.connectivity.tunnel.core.rest.client;

import com.sap.core.connectivity.tunnel.api.info.HeaderProvider;

import java.net.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class AutoRetryRESTClientImpl extends RESTClientImpl {

    /**
     * Counts retries after the first attempt, so the default strategy allows up to 4 attempts in
     * all, with a one-second pause between them.
     */
    private static final int MAX_RETRY_COUNT = 3;

    AutoRetryRESTClientImpl(SSLContext sslContext, Proxy proxy) {
        super(sslContext, proxy);
    }

    AutoRetryRESTClientImpl(SSLSocketFactory sslFactory, Proxy proxy) {
        super(sslFactory, proxy);
    }

    @Override
    String executeRequest(final String requestUrl, final RequestType requestType, final String requestBody,
            final HeaderProvider headers) throws RESTClientCommunicationException {
        // A fresh strategy per request is needed because the default strategy counts its own calls
        // and so can't serve two requests.
        HttpRequestRetryStrategy retryStrategy = getRetryStrategy(requestUrl);
        Callable<String> executeRequest = new Callable<String>() {
            @Override
            public String call() throws Exception {
                return doExecuteRequest(requestUrl, requestType, requestBody, headers);
            }
        };
        return executeRequestWithRetry(retryStrategy, executeRequest);
    }

    protected HttpRequestRetryStrategy getRetryStrategy(String requestUrl) {
        return new DefaultHttpRequestRetryStrategy(requestUrl, MAX_RETRY_COUNT, TimeUnit.SECONDS.toMillis(1));
    }

    String executeRequestWithRetry(HttpRequestRetryStrategy retryStrategy, Callable<String> executeRequest)
            throws RESTClientCommunicationException {
        RESTClientCommunicationException responseError = null;
        String responseString = null;
        for (int i = 0; i < retryStrategy.getMaxRetryCount() + 1; i++) {  // +1 is the first call/attempt, retryCount is on top of that
            // Cleared on each pass so the outcome reflects only the last attempt: an error from an
            // earlier attempt is dropped once a later attempt succeeds.
            responseError = null;
            responseString = null;
            try {
                responseString = executeRequest.call();
            } catch (RESTClientCommunicationException e) {
                responseError = e;
            } catch (Exception e) {
                responseError = new RESTClientCommunicationException(e);
            }
            // Read from the state the superclass request left behind; it is -1 when the attempt
            // failed before a status was read, which the default strategy counts as a failure.
            int responseCode = getResponseCode();
            boolean shouldRetry = retryStrategy.shouldRetry(responseCode, responseError);
            if (!shouldRetry) {
                break;
            }
            if (shouldRetry) {
                dealyBeforeRetry(retryStrategy);
                // After an interrupted pause the loop stops, and the last attempt's error is
                // thrown or its response returned.
                if (Thread.currentThread().isInterrupted()) {
                    break;
                }
            }
        }
        if (responseError != null) {
            throw responseError;
        }
        return responseString;
    }

    /**
     * An interrupt ends the wait early, keeps the interrupt flag set and stops further attempts.
     */
    private void dealyBeforeRetry(HttpRequestRetryStrategy retryStrategy) {
        try {
            Thread.sleep(retryStrategy.getDelay());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    String doExecuteRequest(String requestUrl, RequestType requestType, String requestBody, HeaderProvider headers)
            throws RESTClientCommunicationException {
        return super.executeRequest(requestUrl, requestType, requestBody, headers);
    }

}
