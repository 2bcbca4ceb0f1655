/*
 * Builds ConnectivityContext instances from scratch or layered over an existing context. Each
 * setter stores a value and records a flag for that field. A getter of the built context returns
 * the builder's value when the flag is set or there is no base context, and otherwise delegates to
 * the base. The built object reads the builder's fields live, so setter calls made after build()
 * still change what it returns.
 */
package com.sap.core.connectivity.apiext.impl;

import com.sap.core.connectivity.apiext.impl.context.AuthContext;
import com.sap.core.connectivity.apiext.impl.context.ProxyContext;

import java.net.URL;
import java.util.EnumSet;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * Builder class for constructing ConnectivityContext objects.
 * Allows cloning and customization of ConnectivityContext objects. 
 * Instances of this class are not thread-safe.
 *
 */
public class ConnectivityContextBuilder {

	/**
	 * Records which fields were set explicitly, so even an explicit null overrides the base
	 * context's value.
	 */
	private enum FieldFlag {
		URL, SSL_SOCKET_FACTORY, CONNECT_TIMEOUT_MILLIS, READ_TIMEOUT_MILLIS, PROXY_CONTEXT, AUTH_CONTEXT, HOSTNAME_VERIFIER
	}

	/**
	 * The defaults of 30 s connect and 60 s read are used only without a base context; with a
	 * base, unset timeouts come from the base.
	 */
	private int connectTimeoutMillis = 30000;
	private int readTimeoutMillis = 60000;

	/**
	 * The default is the no-proxy context rather than null when no base is given.
	 */
	private ProxyContext proxyContext = ProxyContext.NO_PROXY_CONTEXT;

	private URL url;
	private SSLSocketFactory sslSocketFactory;
	private HostnameVerifier hostnameVerifier;
	private AuthContext authContext;

	/**
	 * Mutable and shared with every context built from this builder.
	 */
	private final EnumSet<FieldFlag> fieldFlags = EnumSet.noneOf(FieldFlag.class);
	/**
	 * Base context for unset fields; null means every getter returns the builder's own values,
	 * defaults included.
	 */
	private final ConnectivityContext connectivityContext;

	public ConnectivityContextBuilder() {
		this.connectivityContext = null;
	}

	public ConnectivityContextBuilder(ConnectivityContext connectivityContext) {
		this.connectivityContext = connectivityContext;
	}

	public ConnectivityContextBuilder url(URL url) {
		this.url = url;
		enableFlag(FieldFlag.URL);
		return this;
	}

	public ConnectivityContextBuilder sslSocketFactory(SSLSocketFactory factory) {
		this.sslSocketFactory = factory;
		enableFlag(FieldFlag.SSL_SOCKET_FACTORY);
		return this;
	}

	public ConnectivityContextBuilder connectTimeoutMillis(int millis) {
		this.connectTimeoutMillis = millis;
		enableFlag(FieldFlag.CONNECT_TIMEOUT_MILLIS);
		return this;
	}

	public ConnectivityContextBuilder readTimeoutMillis(int millis) {
		this.readTimeoutMillis = millis;
		enableFlag(FieldFlag.READ_TIMEOUT_MILLIS);
		return this;
	}

	public ConnectivityContextBuilder proxyContext(ProxyContext context) {
		this.proxyContext = context;
		enableFlag(FieldFlag.PROXY_CONTEXT);
		return this;
	}

	public ConnectivityContextBuilder authContext(AuthContext context) {
		this.authContext = context;
		enableFlag(FieldFlag.AUTH_CONTEXT);
		return this;
	}

	public ConnectivityContextBuilder hostnameVerifier(HostnameVerifier verifier) {
		this.hostnameVerifier = verifier;
		enableFlag(FieldFlag.HOSTNAME_VERIFIER);
		return this;
	}

	/**
	 * Example: new ConnectivityContextBuilder(base).readTimeoutMillis(5000).build() returns 5000
	 * as read timeout but the base's connect timeout, not 30000.
	 */
	public ConnectivityContext build() {
		return new ConnectivityContext() {
			@Override
			public URL getURL() {
				// Every getter below follows the same rule: delegate to the base only when a base
				// exists and that field's flag is unset.
				if (connectivityContext != null && !isFlagEnabled(FieldFlag.URL)) {
					return connectivityContext.getURL();
				}
				return url;
			}

			@Override
			public SSLSocketFactory getSSLSocketFactory() {
				if (connectivityContext != null && !isFlagEnabled(FieldFlag.SSL_SOCKET_FACTORY)) {
					return connectivityContext.getSSLSocketFactory();
				}
				return sslSocketFactory;
			}

			@Override
			public int getConnectTimeoutMillis() {
				if (connectivityContext != null && !isFlagEnabled(FieldFlag.CONNECT_TIMEOUT_MILLIS)) {
					return connectivityContext.getConnectTimeoutMillis();
				}
				return connectTimeoutMillis;
			}

			@Override
			public int getReadTimeoutMillis() {
				if (connectivityContext != null && !isFlagEnabled(FieldFlag.READ_TIMEOUT_MILLIS)) {
					return connectivityContext.getReadTimeoutMillis();
				}
				return readTimeoutMillis;
			}

			@Override
			public ProxyContext getProxyContext() {
				if (connectivityContext != null && !isFlagEnabled(FieldFlag.PROXY_CONTEXT)) {
					return connectivityContext.getProxyContext();
				}
				return proxyContext;
			}

			@Override
			public AuthContext getAuthContext() {
				if (connectivityContext != null && !isFlagEnabled(FieldFlag.AUTH_CONTEXT)) {
					return connectivityContext.getAuthContext();
				}
				return authContext;
			}

			@Override
			public HostnameVerifier getHostnameVerifier() {
				if (connectivityContext != null && !isFlagEnabled(FieldFlag.HOSTNAME_VERIFIER)) {
					return connectivityContext.getHostnameVerifier();
				}
				return hostnameVerifier;
			}
		};
	}

	private void enableFlag(FieldFlag flag) {
		fieldFlags.add(flag);
	}

	private boolean isFlagEnabled(FieldFlag flag) {
		return fieldFlags.contains(flag);
	}
}
