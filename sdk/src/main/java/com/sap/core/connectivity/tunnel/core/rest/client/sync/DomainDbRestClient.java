/*
 * Differs from AutoRetryRestClient only in its retry policy. With
 * DomainDbHttpRequestRetryStrategy's defaults a failing request is attempted at most twice. Only
 * an error whose cause is an IOException is retried, never an error status code.
 */
package com.sap.core.connectivity.tunnel.core.rest.client.sync;

import com.sap.core.connectivity.tunnel.api.management.Proxy;
import com.sap.core.connectivity.tunnel.core.rest.client.retry.strategy.DomainDbHttpRequestRetryStrategy;
import com.sap.core.connectivity.tunnel.core.rest.client.retry.strategy.HttpRequestRetryStrategy;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class DomainDbRestClient extends AutoRetryRestClient {

	public DomainDbRestClient(SSLContext sslContext, Proxy proxy) {
		super(sslContext, proxy);
	}

	protected DomainDbRestClient(SSLSocketFactory sslFactory, Proxy proxy) {
		super(sslFactory, proxy);
	}

	@Override
	protected HttpRequestRetryStrategy getRetryStrategy(String requestUrl) {
		return new DomainDbHttpRequestRetryStrategy(requestUrl);
	}
}
