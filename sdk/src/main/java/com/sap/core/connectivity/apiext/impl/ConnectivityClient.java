/*
 * Opens HTTP connections configured from a ConnectivityContext and runs a caller-supplied
 * Operation on each one. A string URI is first rewritten against the context's URL by
 * UriConverter. A connection is then opened through the context's proxy, or through
 * NO_PROXY_CONTEXT when none is set, and gets timeouts, TLS settings and server and proxy
 * authentication headers. Operation.execute calls prepare, connect and executeImpl in that fixed
 * order, and connect timeouts become ConnectTimeoutException. Any IOException is logged with
 * timing and timeout details and rethrown, and the connection is disconnected on both success and
 * failure.
 */
package com.sap.core.connectivity.apiext.impl;

import com.sap.core.connectivity.apiext.impl.cache.util.VisibleForTesting;
import com.sap.core.connectivity.apiext.impl.context.AuthContext;
import com.sap.core.connectivity.apiext.impl.context.Header;
import com.sap.core.connectivity.apiext.impl.context.ProxyContext;
import com.sap.core.connectivity.apiext.impl.util.UriConverter;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.log4j.Logger;

public class ConnectivityClient {

	private static final Logger log = Logger.getLogger(ConnectivityClient.class);

	/**
	 * Source of URL, timeouts, TLS, proxy and auth settings; every getter is queried again for
	 * each connection created.
	 */
	protected final ConnectivityContext context;

	public ConnectivityClient(ConnectivityContext context) {
		this.context = context;
	}

	/**
	 * Order matters: the proxy context is chosen before openConnection and then reused, so the
	 * proxy auth headers belong to the proxy actually used. Nothing here connects; the Operation
	 * connects later.
	 */
	@VisibleForTesting
	protected HttpURLConnection createConnection(URL url) throws IOException {
		ProxyContext proxyContext = determineProxyContext();
		HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxyContext.getProxy());
		configureTimeouts(connection);
		configureSSL(connection);
		configureAuthentication(connection, proxyContext);
		return connection;
	}

	/**
	 * Passes the context URL as a URL, which selects the protected overload and skips the URI
	 * conversion done by the String overload.
	 */
	public <T> T execute(Operation<T> operation) throws IOException {
		return execute(context.getURL(), operation);
	}
	
	/**
	 * Parses, converts and only then builds the URL, logging at info only when the conversion
	 * changed the text. A URISyntaxException is rethrown as the cause of an IOException.
	 */
	public <T> T execute(String uri, Operation<T> operation) throws IOException {
		try {
			URI requestURI = new URI(uri); 
			URI convertedURI = convertRequestURI(requestURI);
			if (!requestURI.toString().equals(convertedURI.toString()) && log.isInfoEnabled()) {
				log.info(String.format("Converted URI from [%s] to [%s]", requestURI.toString(),
						convertedURI.toString()));
			}
			return execute(convertedURI.toURL(), operation);
		} catch (URISyntaxException ex) {
			throw new IOException(ex);
		}
	}

	/**
	 * Values come straight from the context; java.net treats 0 as no timeout and throws
	 * IllegalArgumentException for negative values.
	 */
	protected void configureTimeouts(HttpURLConnection connection) {
		connection.setConnectTimeout(context.getConnectTimeoutMillis());
		if (log.isDebugEnabled()) {
			log.debug("Configured connect timeout: " + context.getConnectTimeoutMillis());
		}

		connection.setReadTimeout(context.getReadTimeoutMillis());
		if (log.isDebugEnabled()) {
			log.debug("Configured read timeout: " + context.getReadTimeoutMillis());
		}
	}

	/**
	 * Only HTTPS connections get the context's socket factory and hostname verifier; if either is
	 * null, these setters throw IllegalArgumentException.
	 */
	protected void configureSSL(HttpURLConnection connection) {
		if (connection instanceof HttpsURLConnection) {
			HttpsURLConnection secureConnection = (HttpsURLConnection) connection;
			secureConnection.setSSLSocketFactory(context.getSSLSocketFactory());
			secureConnection.setHostnameVerifier(context.getHostnameVerifier());
			log.debug("Connection over HTTPS");
		} else {
			log.debug("Connection over plain HTTP");
		}
	}

	/**
	 * Server headers are set before proxy headers; because setRequestProperty overwrites, a key
	 * present in both ends up with the proxy value.
	 */
	protected void configureAuthentication(HttpURLConnection connection, ProxyContext proxyContext) {
		configureAuth(connection, "server", context.getAuthContext());
		configureAuth(connection, "proxy", proxyContext.getAuthContext());
	}

	/**
	 * The context URL serves as the destination the request URI is converted against; toURI can
	 * itself throw URISyntaxException.
	 */
	protected URI convertRequestURI(URI requestURI) throws URISyntaxException {
		URI destinationURI = context.getURL().toURI();
		return new UriConverter().convert(requestURI, destinationURI, true);
	}

	protected <T> T execute(URL url, Operation<T> operation) throws IOException {
		HttpURLConnection connection = createConnection(url);
		// The timer starts after the connection is created, so the logged time covers prepare,
		// connect and the exchange, not proxy, TLS or header setup.
		long timestampBeforeExecute = System.currentTimeMillis();
		try {
			T response = operation.execute(connection);
			
			if (log.isDebugEnabled()) {
				long executionTime = System.currentTimeMillis() - timestampBeforeExecute;
				log.debug("Request to "+ url +" took "+executionTime + " milliseconds.");
			}
			return response;
		} catch (IOException ioe) {
			long executionTime = System.currentTimeMillis() - timestampBeforeExecute;
			StringBuilder message = new StringBuilder();
			message.append("Problem with executing request to URL: ").append(url)
				.append(" Execution time: ").append(executionTime)
				.append(" ms, Connect timeout: ").append(connection.getConnectTimeout()) 
				.append(" ms,  Read timeout : ").append(connection.getReadTimeout())
				.append(" ms, Exception message: ").append(ioe.getMessage());
			log.error(message.toString(), ioe);
			throw new IOException(message.toString(), ioe);
		} finally {
			// Runs on success and failure alike, so the Operation must finish reading the response
			// before it returns.
			connection.disconnect();
		}
	}

	/**
	 * A null proxy context falls back to NO_PROXY_CONTEXT, so callers never receive null here.
	 */
	protected ProxyContext determineProxyContext() {
		ProxyContext determinedProxyContext = (context.getProxyContext() != null) ? context.getProxyContext()
				: ProxyContext.NO_PROXY_CONTEXT;
		logDebug(determinedProxyContext);
		return determinedProxyContext;
	}

	protected final void logDebug(ProxyContext proxyContext) {
		if (log.isDebugEnabled()) {
			AuthContext authContext = proxyContext.getAuthContext();
			log.debug(String.format("Determined proxy [%s], proxy auth [%s]", proxyContext.getProxy(),
					(authContext != null) ? authContext.getAuthType() : "NO_AUTHENTICATION"));
		}
	}

	/**
	 * A null auth context only logs NO_AUTHENTICATION. A context with null or empty headers sets
	 * and logs nothing. Otherwise each header is copied onto the request, and only header names
	 * are logged, never values.
	 */
	private void configureAuth(HttpURLConnection connection, String authTargetType, AuthContext authContext) {
		if (authContext != null) {
			List<Header> authHeaders = authContext.getHeaders();
			if (authHeaders != null && !authHeaders.isEmpty()) {
				logDebugConfiguringAuthentication(authTargetType, authContext.getAuthType(), connection.getURL());
				for (Header header : authHeaders) {
					connection.setRequestProperty(header.getKey(), header.getValue());
					if (log.isDebugEnabled()) {
						log.debug("Set header with name: " + header.getKey());
					}
				}
			}
		} else {
			logDebugConfiguringAuthentication(authTargetType, "NO_AUTHENTICATION",
					connection.getURL());
		}
	}

	private void logDebugConfiguringAuthentication(String authTargetType, String authType, URL url) {
		if (log.isDebugEnabled()) {
			log.debug(String.format("Configuring authentication for connecting to %s. Auth type: %s. URL: %s",
					authTargetType, authType, url));
		}
	}

	/**
	 * Template for one request-response exchange; subclasses supply the prepare and executeImpl
	 * steps.
	 */
	public static abstract class Operation<T> {

		/**
		 * Final so the prepare, connect, executeImpl order cannot change; request properties can
		 * no longer be set once the connection is connected.
		 */
		public final T execute(HttpURLConnection connection) throws IOException {
			prepare(connection);
			connect(connection);
			return executeImpl(connection);
		}

		/**
		 * prepare the connection, executed before connecting
		 * 
		 * @param connection
		 *            is ready to be connected to just before calling
		 *            executeImpl method
		 * @throws IOException
		 */
		protected abstract void prepare(HttpURLConnection connection) throws IOException;

		/**
		 * Use this method only to write input and read output because connection is already connected.
		 * If you want to make additional configurations to the connection use method prepare().
		 */
		protected abstract T executeImpl(HttpURLConnection connection) throws IOException;

		/**
		 * Falls back to the error stream when getInputStream throws, as it does for HTTP error
		 * statuses, so error bodies are returned too. It returns null when neither stream exists.
		 * Decoding is UTF-8 and lines are joined without separators, so a body of two lines "a"
		 * and "b" yields "ab".
		 */
		protected String readResponse(HttpURLConnection connection) throws IOException {
			if (log.isDebugEnabled()) {
				log.debug(String.format("Reading response from URL [%s]", connection.getURL()));
			}
			String response = null;
			InputStream inputStream = null;
			try {
				inputStream = connection.getInputStream();
			} catch (IOException e) {
				inputStream = connection.getErrorStream();
			}
			if (inputStream != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						inputStream, "UTF-8"));
				try {
					String line = null;
					StringBuilder responseBuilder = new StringBuilder();
					while ((line = reader.readLine()) != null) {
						responseBuilder.append(line);
					}
					response = responseBuilder.toString();
				} finally {
					reader.close();
				}
			}
			// The full response body is written to the debug log.
			if (log.isDebugEnabled()) {
				log.debug(String.format("Read response from URL [%s]: [%s]", connection.getURL(), response));
			}
			return response;
		}

		/**
		 * Only timeouts are translated; other IOExceptions pass through unchanged. The message is
		 * kept, but the original exception is not attached as cause.
		 */
		private void connect(HttpURLConnection connection) throws IOException {
			try {
				connection.connect();
			} catch (SocketTimeoutException ex) {
				throw new ConnectTimeoutException(ex.getMessage());
			}
		}
	};
}
