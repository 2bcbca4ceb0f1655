/*
 * Builds an HTTP ProxyContext for on-premise calls from the HC_OP_HTTP_PROXY_HOST and
 * HC_OP_HTTP_PROXY_PORT environment variables, paired with a new OnPremiseProxyAuthContext on
 * every call.
 */
package com.sap.core.connectivity.apiext.neo.onpremise;

import com.sap.core.connectivity.apiext.impl.context.ProxyContext;
import com.sap.core.connectivity.apiext.impl.onpremise.OnPremiseProxyAuthContext;
import com.sap.core.connectivity.apiext.impl.onpremise.OnPremiseProxyContextFactory;

import java.net.InetSocketAddress;
import java.net.Proxy;

/**
 * Factory that creates {@link ProxyContext} for on-premise communication for Java
 */
public class OnPremiseProxyContextFactoryImpl implements
    OnPremiseProxyContextFactory {

  @Override
  public ProxyContext createProxyContext() {
    String proxyHost = System.getenv("HC_OP_HTTP_PROXY_HOST");
    // If the port variable is unset or not a number, Integer.parseInt throws NumberFormatException
    // before any proxy is built.
    int proxyPort = Integer.parseInt(System.getenv("HC_OP_HTTP_PROXY_PORT"));

    return new ProxyContext(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort)),
        new OnPremiseProxyAuthContext());
  }
}
