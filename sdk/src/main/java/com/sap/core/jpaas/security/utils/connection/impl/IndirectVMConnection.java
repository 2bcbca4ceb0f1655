package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.core.jpaas.security.utils.connection.Connection;
import com.sap.core.jpaas.security.utils.connection.ConnectionException;
import com.sap.core.jpaas.security.utils.connection.Request;
import com.sap.core.jpaas.security.utils.connection.RequestAttributes;
import com.sap.core.jpaas.security.utils.connection.Response;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class represents connections to a given {@link Destination}. It supports the following well-known authentication
 * types:
 * <ul>
 * <li>BasicAuthentication: auth with user and password</li>
 * <li>ClientCertificateAuthentication: auth with a client certificate</li>
 * <li>InternalSystemAuthentication: auth with a client certificate</li>
 * </ul>
 * To execute a call you have to use a {@link Request} instance.
 */
public class IndirectVMConnection implements Connection<HttpURLConnection> {

	private static final Logger logger = LoggerFactory.getLogger(IndirectVMConnection.class);

	/**
	 * Each execute builds a new provider factory, provider and connection for this destination.
	 */
	private Destination destination;

	public IndirectVMConnection(Destination destination) {
		this.destination = destination;
	}

	/**
	 * Executes the given HttpURLConnection request.
	 * 
	 * @param request
	 * @throws ConnectionException
	 *             if the request could not be executed because of {@link IOException}
	 */
	@Override
	public Response execute(Request<HttpURLConnection> request) throws ConnectionException {
		try {
			// The order is fixed. First come the URL, proxy, timeouts and credentials, then the
			// request's own settings, and only then connect, because settings cannot change after
			// connecting.
			HttpURLConnection connection = createConnection(request);
			connection = request.configure(connection);
			logger.debug("Executing request: [{}]", request);
			connection.connect();
			Response response = new URLResponse(connection);
			logger.debug("Received response: [{}]", response);
			return response;
		} catch (IOException exception) {
			logger.error("Failed to execute given request: [{}].", request, exception);
			// The IOException is kept as the cause, so the connect, read or TLS failure stays
			// visible to callers.
			throw new ConnectionException("Failed to execute request.", exception);
		}
	}

	HttpURLConnection createConnection(Request<HttpURLConnection> request) throws IOException {
		// Only requests that also implement RequestAttributes are accepted, because the path and
		// the reuse flag are read from that interface.
		if (requestImplementationIsNotSupported(request)) {
			throw new ConnectionException("Given request is not supported.");
		}
		RequestAttributes attributes = (RequestAttributes) request;
		HttpURLConnectionProviderFactory connectionProviderFactory = createHttpURLConnectionProviderFactoryBaseOn(attributes);
		return createConnectionToPathWithProviderFactory(attributes.getPath(), connectionProviderFactory);
	}

	private HttpURLConnectionProviderFactory createHttpURLConnectionProviderFactoryBaseOn(RequestAttributes attributes) {
		// The reuse flag only chooses which factory class builds the provider. The destination is
		// the same in both cases.
		if (attributes.isConnectionReuseEnabled()) {
			return new ReusableHttpURLConnectionProviderFactory(destination);
		}
		return new HttpURLConnectionProviderFactory(destination);
	}

	HttpURLConnection createConnectionToPathWithProviderFactory(String path,
			HttpURLConnectionProviderFactory connectionProviderFactory) throws IOException {
		HttpURLConnectionProvider provider = connectionProviderFactory.create();
		return provider.createHttpsURLConnection(path);
	}

	private boolean requestImplementationIsNotSupported(Request<HttpURLConnection> request) {
		return !(request instanceof RequestAttributes);
	}
}
