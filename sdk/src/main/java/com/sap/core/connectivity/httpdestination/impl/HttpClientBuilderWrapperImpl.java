/*
 * Adapts Apache HttpClient's HttpClientBuilder to the HttpClientBuilderWrapper interface so that
 * callers can configure and build clients through that interface. Every configuration method
 * forwards its arguments unchanged to one private builder and returns this wrapper, so calls can
 * be chained in any order. Nothing is applied until build(), which asks the builder to assemble a
 * CloseableHttpClient from all settings recorded so far. Because the builder is the only state and
 * is mutated without synchronization, one wrapper should be configured from one thread at a time.
 */
package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.auth.AuthSchemeProvider;
import org.apache.http.client.AuthenticationStrategy;
import org.apache.http.client.BackoffManager;
import org.apache.http.client.ConnectionBackoffStrategy;
import org.apache.http.client.CookieStore;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectStrategy;
import org.apache.http.client.ServiceUnavailableRetryStrategy;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.InputStreamFactory;
import org.apache.http.config.ConnectionConfig;
import org.apache.http.config.Lookup;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.DnsResolver;
import org.apache.http.conn.HttpClientConnectionManager;
import org.apache.http.conn.SchemePortResolver;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.socket.LayeredConnectionSocketFactory;
import org.apache.http.conn.util.PublicSuffixMatcher;
import org.apache.http.cookie.CookieSpecProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

public class HttpClientBuilderWrapperImpl implements HttpClientBuilderWrapper {
	
	/**
	 * Assigned only in the constructor and private, so every setter and build() on an instance act
	 * on the same builder for the life of the wrapper.
	 */
	private HttpClientBuilder builder;
	
	/**
	 * Protected so that instances come from create() or from subclasses, each starting from a
	 * fresh HttpClientBuilder with library defaults.
	 */
	protected HttpClientBuilderWrapperImpl() {
		this.builder = HttpClientBuilder.create();
	}
	
	/**
	 * Returns the interface type, so callers can chain only the methods declared there.
	 */
	public static HttpClientBuilderWrapper create() {
		return new HttpClientBuilderWrapperImpl();
	}

	@Override
	public HttpClientBuilderWrapper setRequestExecutor(
			HttpRequestExecutor requestExec) {
		this.builder.setRequestExecutor(requestExec);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setSSLHostnameVerifier(
			HostnameVerifier hostnameVerifier) {
		this.builder.setSSLHostnameVerifier(hostnameVerifier);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setPublicSuffixMatcher(
			PublicSuffixMatcher publicSuffixMatcher) {
		this.builder.setPublicSuffixMatcher(publicSuffixMatcher);
		return this;
	}

	/**
	 * In HttpClientBuilder the SSL context and hostname verifier are used only to make a default
	 * SSL socket factory, so they have no effect once setSSLSocketFactory or setConnectionManager
	 * is given.
	 */
	@Override
	public HttpClientBuilderWrapper setSSLContext(SSLContext sslContext) {
		this.builder.setSSLContext(sslContext);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setSSLSocketFactory(
			LayeredConnectionSocketFactory sslSocketFactory) {
		this.builder.setSSLSocketFactory(sslSocketFactory);
		return this;
	}

	/**
	 * Like the per-route limit, time to live, socket and connection configs, this limit is used
	 * only when the builder creates its own pooling connection manager, and it is ignored once
	 * setConnectionManager supplies one.
	 */
	@Override
	public HttpClientBuilderWrapper setMaxConnTotal(int maxConnTotal) {
		this.builder.setMaxConnTotal(maxConnTotal);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setMaxConnPerRoute(int maxConnPerRoute) {
		this.builder.setMaxConnPerRoute(maxConnPerRoute);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setDefaultSocketConfig(SocketConfig config) {
		this.builder.setDefaultSocketConfig(config);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setDefaultConnectionConfig(
			ConnectionConfig config) {
		this.builder.setDefaultConnectionConfig(config);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setConnectionTimeToLive(
			long connTimeToLive, TimeUnit connTimeToLiveTimeUnit) {
		this.builder.setConnectionTimeToLive(connTimeToLive, connTimeToLiveTimeUnit);
		return this;
	}

	/**
	 * A manager given here replaces the builder's pooled default, so the pool and SSL settings
	 * above are no longer applied by the builder.
	 */
	@Override
	public HttpClientBuilderWrapper setConnectionManager(
			HttpClientConnectionManager connManager) {
		this.builder.setConnectionManager(connManager);
		return this;
	}

	/**
	 * With true, closing the built client leaves the connection manager open, so the caller that
	 * owns the manager must shut it down itself.
	 */
	@Override
	public HttpClientBuilderWrapper setConnectionManagerShared(boolean shared) {
		this.builder.setConnectionManagerShared(shared);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setConnectionReuseStrategy(
			ConnectionReuseStrategy reuseStrategy) {
		this.builder.setConnectionReuseStrategy(reuseStrategy);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setKeepAliveStrategy(
			ConnectionKeepAliveStrategy keepAliveStrategy) {
		this.builder.setKeepAliveStrategy(keepAliveStrategy);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setTargetAuthenticationStrategy(
			AuthenticationStrategy targetAuthStrategy) {
		this.builder.setTargetAuthenticationStrategy(targetAuthStrategy);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setProxyAuthenticationStrategy(
			AuthenticationStrategy proxyAuthStrategy) {
		this.builder.setProxyAuthenticationStrategy(proxyAuthStrategy);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setUserTokenHandler(
			UserTokenHandler userTokenHandler) {
		this.builder.setUserTokenHandler(userTokenHandler);
		return this;
	}

	/**
	 * Makes the built client use a user token handler that returns no token, so this overrides any
	 * handler set through setUserTokenHandler.
	 */
	@Override
	public HttpClientBuilderWrapper disableConnectionState() {
		this.builder.disableConnectionState();
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setSchemePortResolver(
			SchemePortResolver schemePortResolver) {
		this.builder.setSchemePortResolver(schemePortResolver);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setUserAgent(String userAgent) {
		this.builder.setUserAgent(userAgent);
		return this;
	}

	/**
	 * HttpClientBuilder adds these headers only to requests that do not already carry a header of
	 * the same name, so per-request headers take precedence.
	 */
	@Override
	public HttpClientBuilderWrapper setDefaultHeaders(
			Collection<? extends Header> defaultHeaders) {
		this.builder.setDefaultHeaders(defaultHeaders);
		return this;
	}

	/**
	 * The First and Last variants place the interceptor before or after the protocol interceptors
	 * that the builder adds itself; response and request interceptors are kept in separate lists
	 * chosen by the overload's parameter type.
	 */
	@Override
	public HttpClientBuilderWrapper addInterceptorFirst(
			HttpResponseInterceptor itcp) {
		this.builder.addInterceptorFirst(itcp);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper addInterceptorLast(
			HttpResponseInterceptor itcp) {
		this.builder.addInterceptorLast(itcp);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper addInterceptorFirst(
			HttpRequestInterceptor itcp) {
		this.builder.addInterceptorFirst(itcp);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper addInterceptorLast(
			HttpRequestInterceptor itcp) {
		this.builder.addInterceptorLast(itcp);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper disableCookieManagement() {
		this.builder.disableCookieManagement();
		return this;
	}

	@Override
	public HttpClientBuilderWrapper disableContentCompression() {
		this.builder.disableContentCompression();
		return this;
	}

	@Override
	public HttpClientBuilderWrapper disableAuthCaching() {
		this.builder.disableAuthCaching();
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setHttpProcessor(
			HttpProcessor httpprocessor) {
		this.builder.setHttpProcessor(httpprocessor);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setDnsResolver(DnsResolver dnsResolver) {
		this.builder.setDnsResolver(dnsResolver);
		return this;
	}

	/**
	 * The handler is used only while automatic retries stay enabled; a call to
	 * disableAutomaticRetries wins regardless of call order.
	 */
	@Override
	public HttpClientBuilderWrapper setRetryHandler(
			HttpRequestRetryHandler retryHandler) {
		this.builder.setRetryHandler(retryHandler);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper disableAutomaticRetries() {
		this.builder.disableAutomaticRetries();
		return this;
	}

	/**
	 * Used only when no route planner has been set, because an explicit HttpRoutePlanner takes
	 * precedence over a fixed proxy in HttpClientBuilder.
	 */
	@Override
	public HttpClientBuilderWrapper setProxy(HttpHost proxy) {
		this.builder.setProxy(proxy);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setRoutePlanner(
			HttpRoutePlanner routePlanner) {
		this.builder.setRoutePlanner(routePlanner);
		return this;
	}

	/**
	 * Ignored if disableRedirectHandling is also called, since the builder then leaves redirect
	 * handling out entirely.
	 */
	@Override
	public HttpClientBuilderWrapper setRedirectStrategy(
			RedirectStrategy redirectStrategy) {
		this.builder.setRedirectStrategy(redirectStrategy);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper disableRedirectHandling() {
		this.builder.disableRedirectHandling();
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setConnectionBackoffStrategy(
			ConnectionBackoffStrategy connectionBackoffStrategy) {
		this.builder.setConnectionBackoffStrategy(connectionBackoffStrategy);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setBackoffManager(
			BackoffManager backoffManager) {
		this.builder.setBackoffManager(backoffManager);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setServiceUnavailableRetryStrategy(
			ServiceUnavailableRetryStrategy serviceUnavailStrategy) {
		this.builder.setServiceUnavailableRetryStrategy(serviceUnavailStrategy);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setDefaultCookieStore(
			CookieStore cookieStore) {
		this.builder.setDefaultCookieStore(cookieStore);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setDefaultCredentialsProvider(
			CredentialsProvider credentialsProvider) {
		this.builder.setDefaultCredentialsProvider(credentialsProvider);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setDefaultAuthSchemeRegistry(
			Lookup<AuthSchemeProvider> authSchemeRegistry) {
		this.builder.setDefaultAuthSchemeRegistry(authSchemeRegistry);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setDefaultCookieSpecRegistry(
			Lookup<CookieSpecProvider> cookieSpecRegistry) {
		this.builder.setDefaultCookieSpecRegistry(cookieSpecRegistry);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setContentDecoderRegistry(
			Map<String, InputStreamFactory> contentDecoderMap) {
		this.builder.setContentDecoderRegistry(contentDecoderMap);
		return this;
	}

	@Override
	public HttpClientBuilderWrapper setDefaultRequestConfig(RequestConfig config) {
		this.builder.setDefaultRequestConfig(config);
		return this;
	}

	/**
	 * Makes the builder take defaults from JVM system properties, such as proxy and SSL settings,
	 * for components that were not set explicitly.
	 */
	@Override
	public HttpClientBuilderWrapper useSystemProperties() {
		this.builder.useSystemProperties();
		return this;
	}

	/**
	 * Both eviction options make the built client start a background thread that closes expired or
	 * idle pooled connections; closing the client stops that thread.
	 */
	@Override
	public HttpClientBuilderWrapper evictExpiredConnections() {
		this.builder.evictExpiredConnections();
		return this;
	}

	@Override
	public HttpClientBuilderWrapper evictIdleConnections(long maxIdleTime,
			TimeUnit maxIdleTimeUnit) {
		this.builder.evictIdleConnections(maxIdleTime, maxIdleTimeUnit);
		return this;
	}

	/**
	 * Each call assembles a new client from the current builder state, so further setter calls
	 * after build() affect only clients built later, not clients already returned.
	 */
	@Override
	public CloseableHttpClient build() {
		return builder.build();
	}

}
