package com.sap.core.deploy.client.utils;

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

/**
 * Factory for a <code>HttpClient</code>. This factory creates
 * <code>HttpClient</code>s that support SSL protocol and does all
 * necessary configuration needed by others. Please notice that the
 * configuration done as part of the factory may be shared by more than one
 * <code>HttpClient</code> object's that the factory created!
 */
public class HttpClientFactory {
	/**
	 * String http proxy information
	 */
	public static String proxyHost = null;

	/**
	 * integer http proxy information
	 */
	public static int proxyPort = -1;

	private static final Logger logger = Logger.getLogger(HttpClientFactory.class.getName());

	/**
	 * Shared by every client this factory creates; each wrapClient call replaces it, and each
	 * route planner uses its own client instead.
	 */
	private static HttpClient client = null;
	/**
	 * Cached key managers, reused across calls until initKeyManagers reloads them.
	 */
	private static KeyManager[] manager = null;

	private static HttpClient wrapClient(HttpClient base,
			KeyManager[] keyManagers) throws NoSuchAlgorithmException,
			KeyManagementException {
		// A null base yields a null client and no SSL setup.
		if (base == null)
			return null;

		SSLContext ctx = SSLContext.getInstance("TLS");
		X509TrustManager tm = new X509TrustManager() {
			public void checkClientTrusted(X509Certificate[] xcs, String string)
					throws CertificateException {

			}

			public void checkServerTrusted(X509Certificate[] xcs, String string)
					throws CertificateException {

			}

			public X509Certificate[] getAcceptedIssuers() {
				return null;
			}
		};

		// Checked failures in here come back as RuntimeException, not HttpClientFactoryException.
		TrustManagerFactory tmFactory = getTrustManagerFactory();

		// A null SecureRandom makes the context use the default source. A null keyManagers array
		// means no client certificate is offered.
		ctx.init(keyManagers, tmFactory.getTrustManagers(), null);

		SSLSocketFactory ssf = new SSLSocketFactory(ctx);
		// The browser-compatible verifier lets a wildcard certificate name match hosts more than
		// one subdomain level deep.
		ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		ClientConnectionManager ccm = base.getConnectionManager();
		SchemeRegistry sr = ccm.getSchemeRegistry();
		// Registers https on port 443 in the base client's scheme registry, which the new
		// connection manager below shares.
		sr.register(new Scheme("https", ssf, 443));
		// The new client reuses the base parameters with a thread-safe manager, so NetworkUtils
		// can raise its connection limits.
		final DefaultHttpClient sslClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
				base.getParams(), sr), base.getParams());
		client = sslClient;

		sslClient.setRoutePlanner(new ProxySelectorRoutePlanner(
				sr, ProxySelector.getDefault()) {
			@SuppressWarnings("deprecation")
			@Override
			public HttpRoute determineRoute(HttpHost target,
					HttpRequest request, HttpContext context)
					throws HttpException {
				// The proxy comes from ProxySelector.getDefault(), that is, the JVM proxy
				// settings.
				HttpHost proxy = determineProxy(target, request, context);
				if (proxy != null) {
					// Proxy credentials are only looked up when a proxy was chosen for this
					// target.
					setCredentialsProviderIfNeeded(new HttpHost(proxy.getHostName(),
							proxy.getPort(), target.getSchemeName()), sslClient);
					// The last argument marks the route secure when the scheme is https, compared
					// case-insensitively.
					return new HttpRoute(target, null, proxy, "https"
							.equalsIgnoreCase(target.getSchemeName()));
				}

				return new HttpRoute(target, null, "https"
						.equalsIgnoreCase(target.getSchemeName()));
			}
		});

		return sslClient;
	}

	/**
	 * Creates the {@link TrustManagerFactory}.
	 *
	 * @return the initialized trust manager factory
	 */
	private static TrustManagerFactory getTrustManagerFactory() {
		try {
			TrustManagerFactory tmFactory = TrustManagerFactory
					.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			// A null key store makes the factory use the platform default trust store.
			tmFactory.init((KeyStore) null);
			return tmFactory;
		} catch (NoSuchAlgorithmException | KeyStoreException e) {
			logger.error("An error occurred while creating the TrustManagerFactory. " +
					"See the causing exception for the reason for failure.", e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * Reads scheme-specific system properties. The scheme match is case-sensitive, and any scheme
	 * other than http or https adds no credentials.
	 */
	private static void setCredentialsProviderIfNeeded(HttpHost target,
			DefaultHttpClient argClient) {

		String proxyUser = null;
		String proxyPassword = null;

		if ("http".equals(target.getSchemeName())) {
			proxyUser = System.getProperty("http.proxyUser");
			proxyPassword = System.getProperty("http.proxyPassword");
		} else if ("https".equals(target.getSchemeName())) {
			proxyUser = System.getProperty("https.proxyUser");
			proxyPassword = System.getProperty("https.proxyPassword");
		}

		// An empty user name or a missing password leaves the credentials unchanged.
		if (proxyUser != null && !proxyUser.equals("")
				&& proxyPassword != null) {
			CredentialsProvider credentialsProvider = argClient.getCredentialsProvider();
			if (credentialsProvider == null) {
				credentialsProvider = new BasicCredentialsProvider();
				argClient.setCredentialsProvider(credentialsProvider);
			}
			// The credentials are scoped to the proxy's host and port.
			AuthScope authScope = new AuthScope(target.getHostName(),
					target.getPort());
			UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(
					proxyUser, proxyPassword);
			credentialsProvider.setCredentials(authScope,
					usernamePasswordCredentials);
		}
	}

	private static void initKeyManagers(InputStream store,
			String certificatePassword, boolean allaliases)
			throws NoSuchAlgorithmException, KeyStoreException,
			CertificateException, IOException, UnrecoverableKeyException {

		// Reloads when allaliases is true or nothing is cached; otherwise the store is ignored and
		// the earlier key managers stay.
		if (allaliases || manager == null) {
			KeyManagerFactory factory = KeyManagerFactory
					.getInstance("SunX509");
			// Expects a PKCS12 store whose key uses the same password as the store. A null
			// password throws NullPointerException.
			KeyStore keyStore = KeyStore.getInstance("PKCS12");
			keyStore.load(store, certificatePassword.toCharArray());
			// The caller's stream is closed only when it is read; on the cached path it stays
			// open.
			store.close();
			factory.init(keyStore, certificatePassword.toCharArray());
			manager = factory.getKeyManagers();
		}
	}

	/**
	 * Creates and returns Http client with default parameters
	 *
	 * @return the Http client
	 */

	public static HttpClient createDefaultHttpClient() {
		return new DefaultHttpClient();
	}

	/**
	 * Returns an SSL enabled Http client
	 *
	 * @param store
	 *            : private key store which includes certificates with keys.
	 * @param cp
	 *            :certificate password
	 * @param useAll
	 *            :whether to reload the key managers even if already initialized
	 * @return the Http client
	 * @throws HttpClientFactoryException
	 */
	public static HttpClient createSSLHttpClient(InputStream store, String cp,
			boolean useAll) throws HttpClientFactoryException {
		try {
			// Without a store the client has no client certificate.
			if (store != null) {
				initKeyManagers(store, cp, useAll);
				return wrapClient(HttpClientFactory.createDefaultHttpClient(),
						manager);
			} else {
				return wrapClient(HttpClientFactory.createDefaultHttpClient(),
						null);
			}
		} catch (KeyManagementException e) {
			// throwHttpClientFactoryException always throws, so none of these catches reaches the
			// final return null.
			throwHttpClientFactoryException(e);
		} catch (UnrecoverableKeyException e) {
			throwHttpClientFactoryException(e);
		} catch (NoSuchAlgorithmException e) {
			throwHttpClientFactoryException(e);
		} catch (KeyStoreException e) {
			throwHttpClientFactoryException(e);
		} catch (CertificateException e) {
			throwHttpClientFactoryException(e);
		} catch (IOException e) {
			throwHttpClientFactoryException(e);
		}
		// Now there is no use case for this code, but we should return something
		return null;
	}

	/**
	 * Shorter getting http client
	 *
	 * @return Http client
	 * @see {@link HttpClientFactory
	 *      #createSSLHttpClient(InputStream, String, boolean)}
	 * @throws HttpClientFactoryException
	 */
	public static HttpClient createSSLHttpClient()
			throws HttpClientFactoryException {
		try {
			// Passes null key managers, so even previously cached ones are not used.
			return wrapClient(HttpClientFactory.createDefaultHttpClient(), null);
		} catch (KeyManagementException e) {
			throwHttpClientFactoryException(e);
		} catch (NoSuchAlgorithmException e) {
			throwHttpClientFactoryException(e);
		}

		return null;
	}

	/**
	 * Logs an error message and throws a new {@link HttpClientFactoryException} exception
	 * with this message and the provided e exception.
	 *
	 * @param e A exception instance.
	 * @throws HttpClientFactoryException
	 */
	private static void throwHttpClientFactoryException(Exception e)
			throws HttpClientFactoryException {
		String errorMessage = "An error occured while creating the SSL Http Client. See the causing exception for the reason for failure.";
		logger.error(errorMessage, e);
		throw new HttpClientFactoryException(errorMessage, e);
	}
}
