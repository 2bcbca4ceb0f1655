/*
 * Builds three REST client variants and returns a new instance on every call. Each method looks up
 * the SSL context factory and the tunnel configuration's proxy from TunnelConsumableServices. It
 * then builds the client from the SSL context, which the client wraps so its TLS sockets pass
 * through SSLUtil, and sets both timeouts before returning it.
 */
package com.sap.core.connectivity.tunnel.core.rest.client;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.notification.rest.RESTClientSSLContextFactory;

import java.net.Proxy;
import java.security.GeneralSecurityException;

public class RESTClientFactory {

    /**
     * Sixty seconds each for connecting and for reading, used by the plain client and the
     * auto-retry client.
     */
    private static final int DEFAULT_CONNECT_TIMEOUT_MILLIS = 60000;
    private static final int DEFAULT_READ_TIMEOUT_MILLIS = 60000;

    /**
     * Shorter limits for the DomainDB client, 5 s to connect and 8 s to read, which apply again to
     * its one retry.
     */
    private static final int DOMAINDB_CONNECT_TIMEOUT_MILLIS = 5000;
    private static final int DOMAINDB_READ_TIMEOUT_MILLIS = 8000;

    public static RESTClient createRESTClient() throws GeneralSecurityException {
        RESTClientSSLContextFactory restClientSSLContextFactory = TunnelConsumableServices
                .getService(RESTClientSSLContextFactory.class);
        Proxy proxy = TunnelConsumableServices.getService(TunnelConfiguration.class).getProxy();
        RESTClient restClient = new RESTClientImpl(restClientSSLContextFactory.getContext(), proxy);
        restClient.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS);
        restClient.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS);
        return restClient;
    }

    public static RESTClient createDomaindbRESTClient() throws GeneralSecurityException {
        RESTClientSSLContextFactory restClientSSLContextFactory = TunnelConsumableServices
                .getService(RESTClientSSLContextFactory.class);
        Proxy proxy = TunnelConsumableServices.getService(TunnelConfiguration.class).getProxy();
        RESTClient restClient = new DomainDBRESTClientImpl(restClientSSLContextFactory.getContext(), proxy);
        restClient.setConnectTimeout(DOMAINDB_CONNECT_TIMEOUT_MILLIS);
        restClient.setReadTimeout(DOMAINDB_READ_TIMEOUT_MILLIS);
        return restClient;
    }

    /**
     * Same setup as createRESTClient, but failed requests get up to three retries one second apart
     * on top of the first attempt.
     */
    public static RESTClient createAutoRetryRESTClient() throws GeneralSecurityException {
        RESTClientSSLContextFactory restClientSSLContextFactory = TunnelConsumableServices
                .getService(RESTClientSSLContextFactory.class);
        Proxy proxy = TunnelConsumableServices.getService(TunnelConfiguration.class).getProxy();
        RESTClient restClient = new AutoRetryRESTClientImpl(restClientSSLContextFactory.getContext(), proxy);
        restClient.setConnectTimeout(DEFAULT_CONNECT_TIMEOUT_MILLIS);
        restClient.setReadTimeout(DEFAULT_READ_TIMEOUT_MILLIS);
        return restClient;
    }
}
