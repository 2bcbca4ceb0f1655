/*
 * Builds Apache HttpClient instances that talk HTTPS, trusting the platform's default certificates
 * and, optionally, presenting a client certificate from a PKCS12 key store. createSSLHttpClient
 * loads key managers through initKeyManagers into the static manager field, then wrapClient
 * registers an https scheme on a new DefaultHttpClient's scheme registry and builds a second
 * client with a thread-safe connection manager. That client's route planner asks the default
 * ProxySelector for each request and, when a proxy is chosen, adds proxy credentials from system
 * properties. Key managers are cached across calls unless reload is true, and checked failures
 * come back as HttpClientFactoryException.
 */
package com.sap.core.deploy.client.standalone.utils;

import java.io.IOException;
import java.io.InputStream;
import java.net.ProxySelector;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;

public class HttpClientFactory {

	public static String proxyHost = null;
	public static int proxyPort = -1;

	private static final Logger logger = Logger.getLogger(HttpClientFactory.class.getName());
	/**
	 * Holds the most recently built SSL client. Each wrapClient call replaces it; the route
	 * planner of every client built here uses its own client instead.
	 */
	private static HttpClient client = null;
	/**
	 * Key managers loaded by initKeyManagers; once set, they are reused by later calls whose
	 * reload flag is false.
	 */
	private static KeyManager[] manager = null;

	/**
	 * Returns null for a null base client. The new client shares the base client's scheme registry
	 * and params, so the https registration also changes the base client's registry.
	 */
	private static HttpClient wrapClient(final HttpClient baseClient, final KeyManager[] keyManagers) throws NoSuchAlgorithmException, KeyManagementException {

		if (baseClient == null) {
			return null;
		}

		final SSLContext ctx = SSLContext.getInstance("TLS");

		final X509TrustManager tm = new X509TrustManager() {

			@Override
			public void checkClientTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
				// nothing at the moment
			}

			@Override
			public void checkServerTrusted(final X509Certificate[] chain, final String authType) throws CertificateException {
				// nothing at the moment
			}

			@Override
			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}
		};

		final TrustManagerFactory tmf = getTrustManagerFactory();
		// A null random source lets the JSSE provider pick its default SecureRandom; null
		// keyManagers lets the provider choose its default key managers.
		ctx.init(keyManagers, tmf.getTrustManagers(), null);
		final SSLSocketFactory ssf = new SSLSocketFactory(ctx);

		ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

		final ClientConnectionManager ccm = baseClient.getConnectionManager();
		final SchemeRegistry sr = ccm.getSchemeRegistry();
		// Registering "https" again replaces any earlier https scheme in the shared registry, with
		// 443 as the default port.
		sr.register(new Scheme("https", ssf, 443));
		// A ThreadSafeClientConnManager lets the returned client be shared between threads, and
		// its connection limits can be changed while it is in use.
		final DefaultHttpClient sslClient = new DefaultHttpClient(new ThreadSafeClientConnManager(baseClient.getParams(), sr), baseClient.getParams());
		client = sslClient;

		// Proxy choice is made per request from ProxySelector.getDefault(), so JVM proxy settings
		// changed later still take effect.
		sslClient.setRoutePlanner(new ProxySelectorRoutePlanner(sr, ProxySelector.getDefault()) {
			@Override
			public HttpRoute determineRoute(final HttpHost target, final HttpRequest request, final HttpContext context) throws HttpException {
				final HttpHost proxy = determineProxy(target, request, context);
				if (proxy != null) {
					HttpClientFactory.setCredentialsProviderIfNeeded(new HttpHost(proxy.getHostName(), proxy.getPort(), target.getSchemeName()), sslClient);
					// With a proxy, a secure (https) route is tunnelled and layered through the
					// proxy; plain http goes to the proxy directly.
					return new HttpRoute(target, null, proxy, "https".equalsIgnoreCase(target.getSchemeName()));
				}
				return new HttpRoute(target, null, "https".equalsIgnoreCase(target.getSchemeName()));
			}
		});

		return sslClient;
	}

	/**
	 * Failures are logged and rethrown as RuntimeException, so they pass through
	 * createSSLHttpClient rather than becoming HttpClientFactoryException.
	 */
	private static TrustManagerFactory getTrustManagerFactory() {
		try {
			final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());

			// A null key store makes the factory use the platform's default trusted certificates.
			tmf.init((KeyStore) null);

			return tmf;
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			logger.error("An error occurred while creating the TrustManagerFactory. See the causing exception for the reason for failure.", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Runs on each proxied route, so credentials for the same proxy scope are overwritten each
	 * time. Schemes other than http and https read no properties and set nothing.
	 */
	private static void setCredentialsProviderIfNeeded(final HttpHost targetHost, final DefaultHttpClient argClient) {
		String proxyUser = null;
		String proxyPassword = null;

		/*
		 * if there is a login for this proxy, provide it
		 */
		if ("http".equals(targetHost.getSchemeName())) {
			proxyUser = System.getProperty("http.proxyUser");
			proxyPassword = System.getProperty("http.proxyPassword");
		} else if ("https".equals(targetHost.getSchemeName())) {
			proxyUser = System.getProperty("https.proxyUser");
			proxyPassword = System.getProperty("https.proxyPassword");
		}

		// A user must be present and non-empty; an empty password is still accepted.
		if (proxyUser != null && !proxyUser.equals("") && proxyPassword != null) {
			CredentialsProvider credentialsProvider = argClient.getCredentialsProvider();
			if (credentialsProvider == null) {
				credentialsProvider = new BasicCredentialsProvider();
				argClient.setCredentialsProvider(credentialsProvider);
			}
			// The credentials are scoped to the proxy host and port.
			final AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
			final UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(proxyUser, proxyPassword);
			credentialsProvider.setCredentials(authScope, usernamePasswordCredentials);
		}
	}

	/**
	 * When reload is false and key managers are already cached, the stream is closed unread and
	 * the cache is kept. keystorePass must be non-null, and the stream is closed on every path.
	 */
	private static void initKeyManagers(final InputStream keystoreInputStream, final String keystorePass, final boolean reload) throws NoSuchAlgorithmException, KeyStoreException, CertificateException, IOException, UnrecoverableKeyException {
		if (!reload && (manager != null)) {
			keystoreInputStream.close();
			return;
		}

		final KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance("SunX509");

		final KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try {
			keyStore.load(keystoreInputStream, keystorePass.toCharArray());
		} finally {
			keystoreInputStream.close();
		}

		// The same password unlocks both the store and its private keys.
		keyManagerFactory.init(keyStore, keystorePass.toCharArray());

		manager = keyManagerFactory.getKeyManagers();
	}

	public static HttpClient createDefaultHttpClient() {
		return new DefaultHttpClient();
	}

	/**
	 * With a null stream, no key managers are passed and reload has no effect. With a stream, the
	 * static manager is used, which may come from an earlier key store when reload is false.
	 */
	public static HttpClient createSSLHttpClient(final InputStream keystoreInputStream, final String keystorePass, final boolean reload) throws HttpClientFactoryException {
		try {
			if (null != keystoreInputStream) {
				initKeyManagers(keystoreInputStream, keystorePass, reload);
				return wrapClient(createDefaultHttpClient(), manager);
			}
			return wrapClient(createDefaultHttpClient(), null);
		} catch (final KeyManagementException e) {
			throwHttpClientFactoryException(e);
		} catch (final UnrecoverableKeyException e) {
			throwHttpClientFactoryException(e);
		} catch (final NoSuchAlgorithmException e) {
			throwHttpClientFactoryException(e);
		} catch (final KeyStoreException e) {
			throwHttpClientFactoryException(e);
		} catch (final CertificateException e) {
			throwHttpClientFactoryException(e);
		} catch (final IOException e) {
			throwHttpClientFactoryException(e);
		}

		// throwHttpClientFactoryException always throws, so this return is not reached at run
		// time.
		return null;

	}

	public static HttpClient createSSLHttpClient() throws HttpClientFactoryException {
		try {
			// Builds the HTTPS client without loading a key store and leaves the cached key
			// managers untouched.
			return wrapClient(createDefaultHttpClient(), null);
		} catch (final KeyManagementException e) {
			throwHttpClientFactoryException(e);
		} catch (final NoSuchAlgorithmException e) {
			throwHttpClientFactoryException(e);
		}

		return null;
	}

	/**
	 * Logs the cause, then wraps it in a checked HttpClientFactoryException with a fixed message.
	 */
	private static void throwHttpClientFactoryException(final Exception e) throws HttpClientFactoryException {
		final String message = "An error occured while creating the SSL Http Client. See the causing exception for the reason for failure.";
		logger.error(message, e);
		throw new HttpClientFactoryException(message, e);
	}

}
