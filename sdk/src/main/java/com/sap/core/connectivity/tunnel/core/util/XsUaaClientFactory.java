/*
 * Builds XSUAA clients on the Vert.x instance held by the VertxOperator service from
 * TunnelConsumableServices. Each method looks the operator up on every call and passes the Vertx
 * to the same-named factory in the clients package. The service must therefore be available before
 * any call.
 */
package com.sap.core.connectivity.tunnel.core.util;

import com.sap.core.connectivity.clients.xsuaa.CoreXsUaaClient;
import com.sap.core.connectivity.clients.xsuaa.XsUaaClient;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.core.vertx.VertxOperator;

import io.vertx.core.Vertx;

import java.net.URI;

/**
 * Factory for {@link XsUaaClient} instances.
 */
public class XsUaaClientFactory {

    /**
     * @return {@link XsUaaClient} implementation.
     */
    public static XsUaaClient createXsUaaClient() {
        Vertx vertx = ((VertxOperator) TunnelConsumableServices.getService(VertxOperator.class)).get();
        // The fully qualified name is required because this class has the same simple name,
        // XsUaaClientFactory, as the delegate.
        return com.sap.core.connectivity.clients.xsuaa.XsUaaClientFactory.createXsUaaClient(vertx);
    }

    /**
     * @return {@link CoreXsUaaClient} implementation.
     */
    public static CoreXsUaaClient createCoreXsUaaClient() {
        Vertx vertx = ((VertxOperator) TunnelConsumableServices.getService(VertxOperator.class)).get();
        return com.sap.core.connectivity.clients.xsuaa.XsUaaClientFactory.createCoreXsUaaClient(vertx);
    }

    /**
     * @param xsuaaAuthenticationUrl Service broker xsuaa authentication url, e.g. {@code https://{account}.authentication.{landscape}}.
     * @return {@link CoreXsUaaClient} implementation with caching support.
     */
    public static CoreXsUaaClient createCoreXsUaaClient(URI xsuaaAuthenticationUrl) {
        // This uses the same lookup as the no-argument overload; only the extra URL passed to the
        // delegate differs.
        Vertx vertx = ((VertxOperator) TunnelConsumableServices.getService(VertxOperator.class)).get();
        return com.sap.core.connectivity.clients.xsuaa.XsUaaClientFactory.createCoreXsUaaClient(vertx, xsuaaAuthenticationUrl);
    }

}
