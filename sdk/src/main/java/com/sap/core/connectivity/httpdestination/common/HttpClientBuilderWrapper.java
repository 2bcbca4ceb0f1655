/*
 * A builder contract whose methods match the configuration setters of Apache HttpClient's
 * HttpClientBuilder. Each setter returns the wrapper itself, so calls can be chained until build
 * produces the client. Configurators receive it to adjust a client for a destination before the
 * client is built.
 */
package com.sap.core.connectivity.httpdestination.common;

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
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

public interface HttpClientBuilderWrapper {

    HttpClientBuilderWrapper setRequestExecutor(HttpRequestExecutor requestExec);

    HttpClientBuilderWrapper setSSLHostnameVerifier(HostnameVerifier hostnameVerifier);

    HttpClientBuilderWrapper setPublicSuffixMatcher(PublicSuffixMatcher publicSuffixMatcher);

    HttpClientBuilderWrapper setSSLContext(SSLContext sslcontext);

    HttpClientBuilderWrapper setSSLSocketFactory(LayeredConnectionSocketFactory sslSocketFactory);

    /**
     * A plain count for the whole client. The per-route limit below is a separate setting.
     */
    HttpClientBuilderWrapper setMaxConnTotal(int maxConnTotal);

    HttpClientBuilderWrapper setMaxConnPerRoute(int maxConnPerRoute);

    HttpClientBuilderWrapper setDefaultSocketConfig(SocketConfig config);

    HttpClientBuilderWrapper setDefaultConnectionConfig(ConnectionConfig config);

    /**
     * Time-to-live is given as an amount plus its unit, for example 30 with TimeUnit.SECONDS.
     */
    HttpClientBuilderWrapper setConnectionTimeToLive(long connTimeToLive, TimeUnit tunit);

    HttpClientBuilderWrapper setConnectionManager(HttpClientConnectionManager connManager);

    /**
     * Marks the supplied connection manager as shared rather than owned by the built client.
     */
    HttpClientBuilderWrapper setConnectionManagerShared(boolean shared);

    HttpClientBuilderWrapper setConnectionReuseStrategy(ConnectionReuseStrategy reuseStrategy);

    HttpClientBuilderWrapper setKeepAliveStrategy(ConnectionKeepAliveStrategy keepAliveStrategy);

    HttpClientBuilderWrapper setTargetAuthenticationStrategy(AuthenticationStrategy targetAuthStrategy);

    HttpClientBuilderWrapper setProxyAuthenticationStrategy(AuthenticationStrategy proxyAuthStrategy);

    HttpClientBuilderWrapper setUserTokenHandler(UserTokenHandler userTokenHandler);

    /**
     * The no-argument disable methods switch a builder feature off. This interface has no matching
     * enable methods, so a configurator cannot switch the feature back on through it.
     */
    HttpClientBuilderWrapper disableConnectionState();

    HttpClientBuilderWrapper setSchemePortResolver(SchemePortResolver schemePortResolver);

    HttpClientBuilderWrapper setUserAgent(String userAgent);

    HttpClientBuilderWrapper setDefaultHeaders(Collection<? extends Header> defaultHeaders);

    /**
     * addInterceptorFirst and addInterceptorLast are overloaded for response and request
     * interceptors. The overload is chosen by the argument's static type. First places the
     * interceptor before those already added, Last after them.
     */
    HttpClientBuilderWrapper addInterceptorFirst(HttpResponseInterceptor itcp);

    HttpClientBuilderWrapper addInterceptorLast(HttpResponseInterceptor itcp);

    HttpClientBuilderWrapper addInterceptorFirst(HttpRequestInterceptor itcp);

    HttpClientBuilderWrapper addInterceptorLast(HttpRequestInterceptor itcp);

    HttpClientBuilderWrapper disableCookieManagement();

    HttpClientBuilderWrapper disableContentCompression();

    HttpClientBuilderWrapper disableAuthCaching();

    HttpClientBuilderWrapper setHttpProcessor(HttpProcessor httpprocessor);

    HttpClientBuilderWrapper setDnsResolver(DnsResolver dnsResolver);

    HttpClientBuilderWrapper setRetryHandler(HttpRequestRetryHandler retryHandler);

    HttpClientBuilderWrapper disableAutomaticRetries();

    /**
     * A single fixed proxy host. setRoutePlanner below instead takes a planner that chooses the
     * route for each request.
     */
    HttpClientBuilderWrapper setProxy(HttpHost proxy);

    HttpClientBuilderWrapper setRoutePlanner(HttpRoutePlanner routePlanner);

    HttpClientBuilderWrapper setRedirectStrategy(RedirectStrategy redirectStrategy);

    HttpClientBuilderWrapper disableRedirectHandling();

    HttpClientBuilderWrapper setConnectionBackoffStrategy(ConnectionBackoffStrategy connectionBackoffStrategy);

    HttpClientBuilderWrapper setBackoffManager(BackoffManager backoffManager);

    HttpClientBuilderWrapper setServiceUnavailableRetryStrategy(ServiceUnavailableRetryStrategy serviceUnavailStrategy);

    HttpClientBuilderWrapper setDefaultCookieStore(CookieStore cookieStore);

    HttpClientBuilderWrapper setDefaultCredentialsProvider(CredentialsProvider credentialsProvider);

    HttpClientBuilderWrapper setDefaultAuthSchemeRegistry(Lookup<AuthSchemeProvider> authSchemeRegistry);

    HttpClientBuilderWrapper setDefaultCookieSpecRegistry(Lookup<CookieSpecProvider> cookieSpecRegistry);

    /**
     * Maps a content-encoding token such as gzip to the factory that wraps and decodes that
     * stream.
     */
    HttpClientBuilderWrapper setContentDecoderRegistry(Map<String, InputStreamFactory> contentDecoderMap);

    HttpClientBuilderWrapper setDefaultRequestConfig(RequestConfig config);

    /**
     * Takes no argument and asks the builder to take its defaults from JVM system properties.
     */
    HttpClientBuilderWrapper useSystemProperties();

    HttpClientBuilderWrapper evictExpiredConnections();

    /**
     * The idle limit is given as an amount and unit, for example 60 and TimeUnit.SECONDS.
     * evictExpiredConnections above takes no limit.
     */
    HttpClientBuilderWrapper evictIdleConnections(long maxIdleTime, TimeUnit maxIdleTimeUnit);

    /**
     * Ends the chain and returns a CloseableHttpClient, which the caller owns and should close to
     * release its connections.
     */
    CloseableHttpClient build();
}
