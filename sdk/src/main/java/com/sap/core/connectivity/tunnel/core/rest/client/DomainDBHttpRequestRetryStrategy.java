/*
 * Retries only failures whose cause is an IOException, such as a network or read failure the
 * client wrapped. Error status codes and any other exception end the request without a retry.
 */
package com.sap.core.connectivity.tunnel.core.rest.client;

import java.io.IOException;

public class DomainDBHttpRequestRetryStrategy extends DefaultHttpRequestRetryStrategy {

    public DomainDBHttpRequestRetryStrategy(String requestUrl, int maxRetryCount, long delayInMillis) {
        super(requestUrl, maxRetryCount, delayInMillis);
    }

    @Override
    protected boolean isExceptionThrown(Throwable error) {
        if (error != null && error.getCause() instanceof IOException) {
            return true;
        }
        return false;
    }
    
    @Override
    protected boolean isErrorResponseCode(int responseCode) {
        return false;
    }
}
