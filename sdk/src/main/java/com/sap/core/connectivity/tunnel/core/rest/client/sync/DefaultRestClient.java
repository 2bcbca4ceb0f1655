/*
 * Runs one blocking HTTP request per executeRequest call with HttpURLConnection. It opens the
 * connection, through the proxy when one is set, applies any positive timeouts and sets the socket
 * factory for HTTPS. It then sends the headers, plus a UTF-8 body for POST and PUT, and reads the
 * whole response into a RestResponse. ConnectException becomes RestClientConnectException, and any
 * other IOException becomes RestClientCommunicationException. The nested socket factory passes
 * each SSL socket it creates through SSLUtil.disableSSLProtocols. No connection is kept between
 * calls, so close has nothing to release.
 */
package com.sap.core.connectivity.tunnel.core.rest.client.sync;

import com.sap.core.connectivity.common.logging.LoggingUtilsForHttp;
import com.sap.core.connectivity.spi.util.SSLUtil;
import com.sap.core.connectivity.tunnel.api.info.HeaderProvider;
import com.sap.core.connectivity.tunnel.core.rest.client.AbstractRestClient;
import com.sap.core.connectivity.tunnel.core.rest.client.RestClientCommunicationException;
import com.sap.core.connectivity.tunnel.core.rest.client.RestClientConnectException;
import com.sap.core.connectivity.tunnel.core.rest.client.RestRequest;
import com.sap.core.connectivity.tunnel.core.rest.client.RestResponse;

import io.netty.handler.codec.http.HttpHeaderNames;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DefaultRestClient extends AbstractRestClient implements SyncRestClient {

	private final static Logger log = LogManager.getLogger(DefaultRestClient.class);

	private final SSLSocketFactory sslFactory;

	private final Proxy proxy;

	public DefaultRestClient(SSLContext sslContext, Proxy proxy) {
		// Wraps the context's socket factory so that every socket it creates has its SSL protocols
		// disabled.
		this(new TlsOnlySSLSocketFactory(sslContext.getSocketFactory()), proxy);
	}

	protected DefaultRestClient(SSLSocketFactory sslFactory, Proxy proxy) {
		super(proxy);
		this.sslFactory = sslFactory;
		this.proxy = proxy;
	}

	@Override
	public RestResponse executeRequest(RestRequest request) throws RestClientCommunicationException {
		RestRequest.Method method = request.method();
		String url = request.url();

		log.debug("Executing {} request for URL: {}. Has body: {}. Proxy option: {}.", method, url,
				(request.body() != null), proxyOptionMessage);
		// Runs before the try block, so anything createURL throws is not translated by the catches
		// below.
		URL requestUrl = createURL(url);

		try {
			HttpURLConnection connection = openConnection(requestUrl);
			setTimeouts(connection);

			// Plain http connections are not HttpsURLConnection instances, so they skip the socket
			// factory.
			if (connection instanceof HttpsURLConnection) {
				((HttpsURLConnection) connection).setSSLSocketFactory(sslFactory);
			}
			connection.setDoInput(true);

			// Output is enabled only for POST and PUT, so other methods never send the request's
			// body even when one is present.
			if (isPostOrPutRequest(method)) {
				connection.setDoOutput(true);
			}

			connection.setRequestMethod(method.toString());

			HeaderProvider headerProvider = request.headerProvider();
			if (headerProvider != null) {
				// Headers must be set before write opens the output stream, because
				// HttpURLConnection rejects request properties once it has connected.
				connection = setConnectionRequestProperties(connection, headerProvider);
			}

			String body = request.body();
			if (isPostOrPutRequest(method) && (body != null)) {
				write(connection, body);
			}

			return readResponse(url, connection);
		} catch (ConnectException e) {
			throw new RestClientConnectException("Failed to connect to URL: " + url, e);
		} catch (IOException e) {
			throw new RestClientCommunicationException("Requesting URL: " + url + " failed", e);
		}
	}

	private void setTimeouts(HttpURLConnection connection) {
		// A value of zero or below leaves the connection's own default unchanged.
		if (connectTimeout > 0) {
			connection.setConnectTimeout(connectTimeout);
		}
		if (readTimeout > 0) {
			connection.setReadTimeout(readTimeout);
		}
	}

	private boolean isPostOrPutRequest(RestRequest.Method method) {
		return RestRequest.Method.POST.equals(method) || RestRequest.Method.PUT.equals(method);
	}

	private void write(HttpURLConnection connection, String body) throws IOException {
		// Closing the writer completes the request body before readResponse asks for the status.
		try (OutputStreamWriter wr = new OutputStreamWriter(connection.getOutputStream(), StandardCharsets.UTF_8)) {
			if (body != null) {
				wr.write(body);
			}
			wr.flush();
		}
	}

	private HttpURLConnection openConnection(URL url) throws IOException {
		if (proxy != null) {
			return (HttpURLConnection) url.openConnection(proxy);
		} else {
			return (HttpURLConnection) url.openConnection();
		}
	}

	private RestResponse readResponse(String url, HttpURLConnection connection) throws IOException {
		BufferedReader reader = null;

		try {
			int responseCode = connection.getResponseCode();
			log.debug("Executed {} request for URL {}. Response was {}.", connection.getRequestMethod(), url,
					responseCode);

			// Content-Length only sets the builder's starting capacity. A header of 512 gives
			// capacity 512, while a missing or unparsable header falls back to 1024.
			int contentLength = connection.getHeaderFieldInt(HttpHeaderNames.CONTENT_LENGTH.toString(), 1024);
			StringBuilder responseData = new StringBuilder(contentLength);

			// Only exactly 200 reads the input stream. Any other code reads getErrorStream, and
			// when that is null the body stays empty.
			if (responseCode == 200) {
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
			} else {
				InputStream errorStream = connection.getErrorStream();
				if (errorStream != null) {
					reader = new BufferedReader(new InputStreamReader(errorStream, StandardCharsets.UTF_8));
				}
			}

			if (reader != null) {
				String resultData = null;
				// readLine drops line terminators, so a body of "a\nb" is stored as "ab".
				while ((resultData = reader.readLine()) != null) {
					responseData.append(resultData);
				}
			}
			String response = responseData.toString();

			return new RestResponse(response, connection.getResponseCode(), connection.getResponseMessage(),
					connection.getHeaderFields());
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioe) {
					log.warn("Could not close the buffered reader from connection {}", connection.getURL(), ioe);
				}
			}
			// Runs in finally, so the connection is released on both success and failure.
			connection.disconnect();
		}
	}

	private HttpURLConnection setConnectionRequestProperties(HttpURLConnection connection, HeaderProvider headers)
			throws RestClientCommunicationException {
		try {
			if (headers != null) {
				Set<Map.Entry<String, String>> headersEntrySet = headers.getHeaders().entrySet();
				for (Map.Entry<String, String> headerEntry : headersEntrySet) {
					// setRequestProperty replaces any earlier value for the same key, so each
					// header name ends up with one value.
					connection.setRequestProperty(headerEntry.getKey(), headerEntry.getValue());
				}

				// The guard avoids formatting the header dump unless trace logging is on.
				if (log.isTraceEnabled()) {
					log.trace("Added request headers:\n {}",
							LoggingUtilsForHttp.prepareHttpHeadersForLogging(headersEntrySet));
				}
			}

			return connection;
		} catch (Exception e) {
			// Any exception here, including unchecked ones from getHeaders, is reported as a
			// communication failure.
			throw new RestClientCommunicationException("Unable to set request headers!", e);
		}
	}

	@Override
	public void close() {
	}

	// a lightweight wrapper to disable SSL protocols when creating a socket
	private static class TlsOnlySSLSocketFactory extends SSLSocketFactory {
		/**
		 * Creates the actual sockets; cipher suite queries pass through to it unchanged.
		 */
		private final SSLSocketFactory socketfactory;

		TlsOnlySSLSocketFactory(SSLSocketFactory socketfactory) {
			this.socketfactory = socketfactory;
		}

		@Override
		public Socket createSocket() throws IOException {
			return disableSSL(socketfactory.createSocket());
		}

		@Override
		public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
			return disableSSL(socketfactory.createSocket(s, host, port, autoClose));
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
			return disableSSL(socketfactory.createSocket(host, port));
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return disableSSL(socketfactory.createSocket(host, port));
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort)
				throws IOException, UnknownHostException {
			return disableSSL(socketfactory.createSocket(host, port, localHost, localPort));
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
				throws IOException {
			return disableSSL(socketfactory.createSocket(address, port, localAddress, localPort));
		}

		@Override
		public String[] getDefaultCipherSuites() {
			return socketfactory.getDefaultCipherSuites();
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return socketfactory.getSupportedCipherSuites();
		}

		private Socket disableSSL(Socket socket) {
			// Sockets that are not SSL sockets are returned unchanged.
			if (!(socket instanceof SSLSocket)) {
				return socket;
			}

			// Applied to the result of every createSocket overload, including the unconnected one,
			// so the restriction holds whichever overload HttpsURLConnection uses.
			return SSLUtil.disableSSLProtocols((SSLSocket) socket);
		}
	}
}
