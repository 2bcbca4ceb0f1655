package com.sap.core.connectivity.tunnel.core.vertx.web.client;

import com.sap.core.connectivity.spi.util.SSLUtil;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.Proxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.core.vertx.VertxOperator;

import io.vertx.core.net.ProxyOptions;
import io.vertx.core.net.ProxyType;
import io.vertx.ext.web.client.WebClient;
import io.vertx.ext.web.client.WebClientOptions;

import java.net.InetSocketAddress;
import java.util.Objects;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * WebClient producer with maxPoolSize and keepAliveTimeout controllable.
 */
public class WebClientFactory {
    private static final Logger LOGGER = LogManager.getLogger(WebClientFactory.class);

    /**
     * Creates a WebClient instance with secure transport protocols by the SSLOptions, Proxy, and given connectTimeout, maxPoolSize of connections
     * stored into the pool.
     *
     * @see WebClientOptions#setMaxPoolSize(int)
     * @see SSLUtil#disableSSLProtocols(Set) disableSSLProtocols
     * @see TunnelConfiguration#getVertxWebClientMaxPoolSize()
     */
    public static WebClient create(SSLOptions sslOptions, Proxy proxy, int connectTimeout) {
        return create(sslOptions, proxy, connectTimeout, getWebClientMaxPoolSize());
    }

    /**
     * Creates a WebClient instance with secure transport protocols by the SSLOptions, Proxy, and given connectTimeout, maxPoolSize of connections
     * stored into the pool
     * and keepAliveTimeout of connection.
     *
     * @see WebClientOptions#setMaxPoolSize(int)
     * @see WebClientOptions#setKeepAliveTimeout(int)
     * @see SSLUtil#disableSSLProtocols(Set) disableSSLProtocols
     * @see TunnelConfiguration#getVertxWebClientMaxPoolSize()
     * @see TunnelConfiguration#getVertxWebClientKeepAliveTimeoutInSeconds()
     */
    public static WebClient create(SSLOptions sslOptions, Proxy proxy, int connectTimeout, int connectionPoolSize) {
        return create(sslOptions, proxy, connectTimeout, connectionPoolSize, getWebClientKeepAliveTimeoutInSeconds());
    }

    /**
     * Creates a WebClient instance with secure transport protocols by the SSLOptions, Proxy, and given connectTimeout, maxPoolSize of connections
     * stored into the pool.
     *
     * @see WebClientOptions#setMaxPoolSize(int)
     * @see WebClientOptions#setKeepAliveTimeout(int)
     * @see SSLUtil#disableSSLProtocols(Set) disableSSLProtocols
     * @see TunnelConfiguration#getVertxWebClientMaxPoolSize()
     * @see TunnelConfiguration#getVertxWebClientKeepAliveTimeoutInSeconds()
     */
    public static WebClient create(SSLOptions sslOptions, Proxy proxy, int connectTimeout, int connectionPoolSize, int keepAliveTimeoutInSeconds) {
        int poolSize = getClientConnectionMaxPoolSize(connectionPoolSize);
        WebClientOptions webClientOptions = createWebClientOptions(sslOptions, proxy, connectTimeout, poolSize, keepAliveTimeoutInSeconds);
        return WebClient.create(getVertxOperator().get(), webClientOptions);
    }

    private static WebClientOptions createWebClientOptions(SSLOptions sslOptions, Proxy proxy, int connectTimeout, int connectionPoolSize, int keepAliveTimeout) {
        final WebClientOptions webClientOptions = new WebClientOptions();

        webClientOptions.setMaxPoolSize(connectionPoolSize);
        LOGGER.trace("Client connections maxPoolSize: " + connectionPoolSize);

        if (keepAliveTimeout > 0) {
            webClientOptions.setKeepAliveTimeout(keepAliveTimeout);
        } else {
            webClientOptions.setKeepAlive(false);
        }

        if (connectTimeout > 0) {
            webClientOptions.setConnectTimeout(connectTimeout);
        }

        final ProxyOptions vertxProxyOptions = createProxyOptions(proxy);
        if (vertxProxyOptions != null) {
            webClientOptions.setProxyOptions(vertxProxyOptions);
        }

        if (Objects.nonNull(sslOptions)) {
            LOGGER.trace("SSL is enabled, about to set the SSL options");
            webClientOptions
                    .setKeyCertOptions(sslOptions.getKeyStoreOptions())
                    .setTrustAll(sslOptions.isTrustAll());
            Set<String> enabledProtocols = SSLUtil.disableSSLProtocols(webClientOptions.getEnabledSecureTransportProtocols());
            webClientOptions.setEnabledSecureTransportProtocols(enabledProtocols);
        }

        return webClientOptions;
    }

    private static int getClientConnectionMaxPoolSize(int configurableConnectionPoolSize) {
        return configurableConnectionPoolSize <= 0 ? getWebClientMaxPoolSize() : configurableConnectionPoolSize;
    }

    private static int getWebClientMaxPoolSize() {
        return getTunnelConfiguration().getVertxWebClientMaxPoolSize();
    }

    private static int getWebClientKeepAliveTimeoutInSeconds() {
        return getTunnelConfiguration().getVertxWebClientKeepAliveTimeoutInSeconds();
    }

    private static TunnelConfiguration getTunnelConfiguration() {
        return TunnelConsumableServices.getService(TunnelConfiguration.class);
    }

    private static VertxOperator getVertxOperator() {
        return TunnelConsumableServices.getService(VertxOperator.class);
    }

    private static ProxyOptions createProxyOptions(Proxy proxy) {
        if (proxy == null) {
            return null;
        }
        LOGGER.trace("Connecting with proxy: {}", proxy);
        InetSocketAddress address = proxy.address();
        return new ProxyOptions()
                .setHost(address.getHostName())
                .setPort(address.getPort())
                .setType(ProxyType.HTTP);
    }
}
