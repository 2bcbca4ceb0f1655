/*
 * An auto-retry client whose requests use a DomainDBHttpRequestRetryStrategy with one retry and a
 * one-second delay, so a request failing with an I/O cause is tried at most twice.
 */
package com.sap.core.connectivity.tunnel.core.rest.client;

import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class DomainDBRESTClientImpl extends AutoRetryRESTClientImpl {

    private static final int MAX_RETRY_COUNT = 1;

    public DomainDBRESTClientImpl(SSLContext sslContext, Proxy proxy) {
        super(sslContext, proxy);
    }

    public DomainDBRESTClientImpl(SSLSocketFactory sslFactory, Proxy proxy) {
        super(sslFactory, proxy);
    }

    @Override
    protected HttpRequestRetryStrategy getRetryStrategy(String requestUrl) {
        return new DomainDBHttpRequestRetryStrategy(requestUrl, MAX_RETRY_COUNT, TimeUnit.SECONDS.toMillis(1));
    }

}
