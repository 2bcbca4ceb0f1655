/*
 * Read-only settings ConnectivityClient uses for each connection: target URL, server auth, TLS
 * socket factory and hostname verifier, timeouts in milliseconds, and proxy.
 */
package com.sap.core.connectivity.apiext.impl;

import com.sap.core.connectivity.apiext.impl.context.AuthContext;
import com.sap.core.connectivity.apiext.impl.context.ProxyContext;

import java.net.URL;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public interface ConnectivityContext {

	URL getURL();

	AuthContext getAuthContext();

	SSLSocketFactory getSSLSocketFactory();

	HostnameVerifier getHostnameVerifier();

	int getConnectTimeoutMillis();

	int getReadTimeoutMillis();

	ProxyContext getProxyContext();
}
