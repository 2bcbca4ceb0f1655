/*
 * Builds Apache HttpClient clients that send BASIC credentials, pick proxies through
 * CustomProxySelector and use browser-compatible cookies. The Properties-based entry points read
 * the user, password and URL keys and wrap any failure in a RuntimeException. Every path ends in
 * the four-argument createClientWithBasicAuth, and the variants differ only in connection manager:
 * RestrictedSingleClientConnManager normally, ThreadSafeClientConnManager for the legacy client.
 * The CSRF factories wrap a client in CsrfHttpClient. Proxy credentials and a default proxy come
 * from JVM system properties, which are read each time a client is built.
 */
package com.sap.core.utils.security.logon;

import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Properties;

import org.apache.http.HttpHost;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.auth.params.AuthPNames;
import org.apache.http.client.HttpClient;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.HttpParams;

/**
 * Provider for constructing HTTP clients for BASIC authentication.
 * Any proxy provided will be used to construct the client.
 * 
 */
public class BasicAuthHttpClientProvider {

	/**
	 * Key for retrieving the username property.
	 */
	public static final String USER = "User";

	/**
	 * Key for retrieving the password property.
	 */
	public static final String PASSWORD = "Password";

	/**
	 * Key for retrieving the URL property
	 */
	public static final String URL = "URL";

	public static HttpClient createHttpClient(Properties properties) {
		try {
			// Missing keys reach the builder as null, which skips credential setup and gives a
			// client without authentication.
			return createClientWithBasicAuth(properties.getProperty(USER), properties.getProperty(PASSWORD), properties.getProperty(URL));
		} catch (Exception e) {
			// Checked IOExceptions and the IllegalArgumentExceptions from URL validation alike
			// surface as RuntimeException, with the cause attached.
			throw new RuntimeException(e);
		}
	}

	public static HttpClient createLegacyHttpClient(Properties properties) {
		try {
			return createLegacyClientWithBasicAuth(properties.getProperty(USER), properties.getProperty(PASSWORD), properties.getProperty(URL));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Creates a new HTTP client according to the supplied authentication properties.
	 * 
	 * @param url host URL
	 * @param username username
	 * @param password password
	 * @param csrfGetTokenUrl CSRF token request URL
	 * @return {@link CsrfHttpClient} client with set up CSRF interceptors
	 */
	public static CsrfHttpClient createCsrfHttpClient(String url, String username, String password, String csrfGetTokenUrl) throws IOException {
		HttpClient httpClient = createClientWithBasicAuth(username, password, url);
		return new CsrfHttpClient(httpClient, csrfGetTokenUrl);
	}

	/**
	 * Create {@link CsrfHttpClient} on top of provided http client
	 * @param httpClient client
	 * @param csrfGetTokenUrl CSRF token request URL
	 * @return {@link CsrfHttpClient} client with set up CSRF interceptors
	 */
	public static CsrfHttpClient createCsrfHttpClient(HttpClient httpClient, String csrfGetTokenUrl) throws IOException {
		return new CsrfHttpClient(httpClient, csrfGetTokenUrl);
	}

	private static HttpClient createLegacyClientWithBasicAuth(String username, String password, String host) throws IOException {
		// A thread-safe pooled manager, so the client can serve requests from several threads at
		// once.
		return createClientWithBasicAuth(username, password, host, new ThreadSafeClientConnManager());
	}

	private static HttpClient createClientWithBasicAuth(String username, String password, String host) throws IOException {
		// The default manager holds a single connection, so this client suits one request at a
		// time.
		return createClientWithBasicAuth(username, password, host, new RestrictedSingleClientConnManager());
	}

	private static HttpClient createClientWithBasicAuth(String username, String password, String host, ClientConnectionManager clientManager)
			throws IOException {
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(clientManager);
		try {
			// The URI is parsed only to validate it and is not used further. A bare host name with
			// no scheme is rejected with IllegalArgumentException.
			URI uri = new URI(host);
			if (uri.getScheme() == null) {
				throw new IllegalArgumentException("Cannot create http client because the supplied host URL [" + host + "] doesn't contain scheme");
			}
		} catch (URISyntaxException ex) {
			throw new IllegalArgumentException("Cannot create http client because the supplied host URL [" + host + "] is not valid", ex);
		}
		// The route planner asks CustomProxySelector for proxies per request, using the scheme
		// registry of the manager passed in.
		ProxySelectorRoutePlanner routePlanner = new ProxySelectorRoutePlanner(defaultHttpClient.getConnectionManager().getSchemeRegistry(), new CustomProxySelector());
		defaultHttpClient.setRoutePlanner(routePlanner);
		setAuthCredentials(defaultHttpClient, username, password);
		setProxyCredentials(defaultHttpClient);

		HttpParams params = defaultHttpClient.getParams();
		// Browser-compatible cookie handling is applied to every client built here.
		params.setParameter(ClientPNames.COOKIE_POLICY, CookiePolicy.BROWSER_COMPATIBILITY);
		return defaultHttpClient;
	}

	/**
	 * Does nothing unless client, username and password are all non-null. The credentials apply to
	 * any host, realm and scheme and are encoded as UTF-8. The JWTInterceptor added last may
	 * replace the resulting Authorization header with a bearer token.
	 */
	public static void setAuthCredentials(DefaultHttpClient httpClient, String username, String password) {
		if (httpClient != null && username != null && password != null) {
			Credentials credentials = getCredentials(username, password);
			httpClient.getParams().setParameter(AuthPNames.CREDENTIAL_CHARSET, "UTF-8");
			httpClient.getCredentialsProvider().setCredentials(AuthScope.ANY, credentials);
			httpClient.addRequestInterceptor(new JWTInterceptor(username, password));
		}
	}

	private static void setProxyCredentials(DefaultHttpClient httpClient) {
		// Each https.* property wins over its http.* counterpart on its own, so host, port, user
		// and password may come from different prefixes.
		String proxyHost = System.getProperty("https.proxyHost", System.getProperty("http.proxyHost"));
		String proxyPort = System.getProperty("https.proxyPort", System.getProperty("http.proxyPort"));
		String proxyUser = System.getProperty("https.proxyUser", System.getProperty("http.proxyUser"));
		String proxyPassword = System.getProperty("https.proxyPassword", System.getProperty("http.proxyPassword"));

		// All four values are needed, or neither proxy credentials nor a default proxy are set. A
		// non-numeric port throws NumberFormatException.
		if (proxyHost != null && proxyPort != null && proxyUser != null && proxyPassword != null) {
			int port = Integer.parseInt(proxyPort);
			// The same converted host is used for the auth scope and for the proxy, so both name
			// one address.
			proxyHost = convertHostNameToIpAddress(proxyHost);
			AuthScope authenticationScope = new AuthScope(proxyHost, port);
			Credentials proxyCredentials = getCredentials(proxyUser, proxyPassword);
			httpClient.getCredentialsProvider().setCredentials(authenticationScope, proxyCredentials);

			HttpHost proxy = new HttpHost(proxyHost, port);
			httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
	}

	/**
	 * Returns the textual IP address of the name, or the name unchanged when it cannot be
	 * resolved.
	 */
	private static String convertHostNameToIpAddress(String proxyHost) {
		String ipAddress = null;
		try {
			InetAddress address = InetAddress.getByName(proxyHost);
			ipAddress = address.getHostAddress();
		} catch (UnknownHostException e) {
			// unresolvable host names are kept as they are
		}
		if (ipAddress != null) {
			proxyHost = ipAddress;
		}
		return proxyHost;
	}

	/**
	 * Returns null when either part is null.
	 */
	private static Credentials getCredentials(String username, String password) {
		UsernamePasswordCredentials credentials = null;
		if (username != null && password != null) {
			credentials = new UsernamePasswordCredentials(username, password);
		}
		return credentials;
	}

}
