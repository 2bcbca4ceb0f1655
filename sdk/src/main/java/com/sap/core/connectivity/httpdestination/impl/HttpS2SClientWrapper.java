/*
 * Wraps an HttpClient and rewrites every request so it goes to the endpoint of one destination
 * before handing it to the wrapped client. Each request is wrapped, given a URI whose scheme, host
 * and port come from the endpoint and whose path is prefixed with the destination path, then
 * passed through every header provider. Endpoints live in a static map keyed by destination URL,
 * so wrappers for the same URL share discovery state. initDirectCommunication must run before any
 * execute, because conversion reads the endpoint. When a call fails with ConnectException, the
 * endpoint is renewed and the request is converted and sent once more.
 */
package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.destinations.configuration.DestinationRuntimeException;
import com.sap.core.connectivity.httpdestination.common.HeaderGenerationException;
import com.sap.core.connectivity.httpdestination.common.HeaderProvider;
import com.sap.core.connectivity.httpdestination.common.URIUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.EntityEnclosingRequestWrapper;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;

public final class HttpS2SClientWrapper implements HttpClient {
	private Logger log = Logger.getLogger(getClass());
	private final HttpClient httpClient;
	private final String destinationUrl;
	private List<HeaderProvider> headerProviders = null;
	/**
	 * Shared by all wrappers in the process; the get-or-create in initDirectCommunication also
	 * locks the map so two wrappers never create separate endpoints for one URL.
	 */
	private static Map<String, DirectS2SEndpoint> directS2SMap = new Hashtable<String, DirectS2SEndpoint>();

	/**
	 * Null until initDirectCommunication runs; every conversion and renewal dereferences it.
	 */
	private DirectS2SEndpoint endpoint;

	/**
	 * Constructor for HttpS2SClient wrapper
	 *
	 * @param httpClient
	 *            - the HttpClient instance used
	 * @param destinationUrl
	 *            - used for S2S as target HTTP host
	 * @param headerProviders
	 *            - providers of system headers to be injected before a call out
	 */
	public HttpS2SClientWrapper(HttpClient httpClient, String destinationUrl,
			List<HeaderProvider> headerProviders) {
		super();
		this.httpClient = httpClient;
		this.destinationUrl = destinationUrl;
		// Null is rejected, but an empty list is accepted and simply injects no headers.
		if (headerProviders == null) {
			throw new IllegalArgumentException("Null value was supplied for "
					+ "the header list. At least empty list is needed.");
		} else {
			this.headerProviders = headerProviders;
		}
	}

	/**
	 * Looks up or creates the shared endpoint under the map lock, then runs discovery outside that
	 * lock; the endpoint synchronizes itself.
	 */
	void initDirectCommunication() {
		synchronized (directS2SMap) {
			if (directS2SMap.containsKey(destinationUrl)) {
				this.endpoint = directS2SMap.get(destinationUrl);
			} else {
				this.endpoint = new DirectS2SEndpoint(destinationUrl);
				directS2SMap.put(this.destinationUrl, this.endpoint);
			}
		}
		// Performs discovery only when the shared endpoint has no direct address yet.
		this.endpoint.init(this.httpClient);

	}


	// Implementation of the methods from the interface:
	/**
	 * Execute HttpUriRequest
	 */
	public HttpResponse execute(HttpUriRequest request)
			throws IOException, ClientProtocolException {
		HttpUriRequest convertedRequest = convertHttpUriRequest(request);
		try {
			return this.httpClient.execute(convertedRequest);
		} catch (IOException ioEx) {
			// The retry converts the request again after renew ran, so it goes to the renewed
			// URI. A second failure propagates.
			if (renewIfNeeded(ioEx, this.httpClient)) {
				return this.httpClient.execute(convertHttpUriRequest(request));
			} else {
				throw ioEx;
			}
		}
	}

	/**
	 * Execute HttpUriRequest with context
	 */
	public HttpResponse execute(HttpUriRequest request, HttpContext context)
			throws IOException, ClientProtocolException {
		HttpUriRequest convertedRequest = convertHttpUriRequest(request);
		try {
			// Same convert, send and single-retry flow as the execute without a context.
			return this.httpClient.execute(convertedRequest, context);
		} catch (IOException ioEx) {
			if (renewIfNeeded(ioEx, this.httpClient)) {
				return this.httpClient.execute(convertHttpUriRequest(request), context);
			} else {
				throw ioEx;
			}
		}
	}

	/**
	 * Execute HttpRequest against the destination host instead of the given target
	 */
	public HttpResponse execute(HttpHost target, HttpRequest request)
			throws IOException, ClientProtocolException {
		// The caller's target is ignored; host, port and scheme come from the endpoint.
		HttpHost s2sTarget = getS2STargetHttpHost();
		HttpRequest convertedRequest = convertHttpRequest(request);
		try {
			return this.httpClient.execute(s2sTarget, convertedRequest);
		} catch (IOException ioEx) {
			if (renewIfNeeded(ioEx, this.httpClient)) {
				// Host and request are rebuilt after renew so the retry uses the renewed address.
				return this.httpClient.execute(getS2STargetHttpHost(), convertHttpRequest(request));
			} else {
				throw ioEx;
			}
		}
	}

	/**
	 * Execute HttpRequest against the destination host instead of the given target
	 * with context
	 */
	public HttpResponse execute(HttpHost target, HttpRequest request,
			HttpContext context) throws IOException, ClientProtocolException {
		// Like the two-argument variant, the given target is replaced and the context passed
		// through.
		HttpHost s2sTarget = getS2STargetHttpHost();
		HttpRequest convertedRequest = convertHttpRequest(request);
		try {
			return this.httpClient.execute(s2sTarget, convertedRequest, context);
		} catch (IOException ioEx) {
			if (renewIfNeeded(ioEx, this.httpClient)) {
				return this.httpClient.execute(getS2STargetHttpHost(), convertHttpRequest(request), context);
			} else {
				throw ioEx;
			}
		}
	}

	/**
	 * Execute HttpUriRequest with response handler
	 */
	public <T> T execute(HttpUriRequest request,
			ResponseHandler<? extends T> responseHandler) throws IOException,
			ClientProtocolException {
		// The response handler runs inside the wrapped client, so a ConnectException raised there
		// also triggers a retry.
		HttpUriRequest convertedRequest = convertHttpUriRequest(request);
		try {
			return this.httpClient.execute(convertedRequest, responseHandler);
		} catch (IOException ioEx) {
			if (renewIfNeeded(ioEx, this.httpClient)) {
				return this.httpClient.execute(convertHttpUriRequest(request), responseHandler);
			} else {
				throw ioEx;
			}
		}
	}

	/**
	 * Execute HttpUriRequest with response handler and context
	 */
	public <T> T execute(HttpUriRequest request,
			ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws IOException, ClientProtocolException {
		HttpUriRequest convertedRequest = convertHttpUriRequest(request);
		try {
			return this.httpClient.execute(convertedRequest, responseHandler, context);
		} catch (IOException ioEx) {
			if (renewIfNeeded(ioEx, this.httpClient)) {
				return this.httpClient.execute(convertHttpUriRequest(request), responseHandler, context);
			} else {
				throw ioEx;
			}
		}
	}

	/**
	 * Execute HttpRequest against the destination host instead of the given target
	 * with response handler
	 */
	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler) throws IOException,
			ClientProtocolException {
		// Target comes from the endpoint; the handler and single retry behave as in the other
		// variants.
		HttpHost s2sTarget = getS2STargetHttpHost();
		HttpRequest convertedRequest = convertHttpRequest(request);
		try {
			return this.httpClient.execute(s2sTarget, convertedRequest, responseHandler);
		} catch (IOException ioEx) {
			if (renewIfNeeded(ioEx, this.httpClient)) {
				return this.httpClient.execute(getS2STargetHttpHost(), convertHttpRequest(request), responseHandler);
			} else {
				throw ioEx;
			}
		}
	}

	/**
	 * Execute HttpRequest against the destination host instead of the given target
	 * with response handler and context
	 */
	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws IOException, ClientProtocolException {
		HttpHost s2sTarget = getS2STargetHttpHost();
		HttpRequest convertedRequest = convertHttpRequest(request);
		try {
			return this.httpClient.execute(s2sTarget, convertedRequest, responseHandler, context);
		} catch (IOException ioEx) {
			if (renewIfNeeded(ioEx, this.httpClient)) {
				return this.httpClient.execute(getS2STargetHttpHost(), convertHttpRequest(request), responseHandler, context);
			} else {
				throw ioEx;
			}
		}
	}

	/**
	 * Only ConnectException renews and allows one retry; any other IOException is rethrown
	 * unchanged by the callers.
	 */
	private boolean renewIfNeeded(IOException e, HttpClient client) {
		if (e instanceof ConnectException) {
			endpoint.renew(client);
			return true;
		}
		return false;
	}

	/**
	 * Parameters belong to the wrapped client, the same object the endpoint edits when it moves
	 * the proxy setting.
	 */
	public HttpParams getParams() {
		return this.httpClient.getParams();
	}

	public ClientConnectionManager getConnectionManager() {
		return this.httpClient.getConnectionManager();
	}

	/**
	 * Get the underlying HttpClient
	 *
	 * @return The HttpClient
	 */
	public HttpClient getHttpClient() {
		return this.httpClient;
	}

	// Request convert methods
	/**
	 * Convert the given HttpUriRequest request to S2S compatible
	 * HttpUriRequest.
	 *
	 * @param request
	 *            - to be converted.
	 * @return request converted to the destinationUrl
	 *
	 */
	public HttpUriRequest convertHttpUriRequest(HttpUriRequest request) {
		// The cast holds because conversion always returns a RequestWrapper, which is an
		// HttpUriRequest.
		return (HttpUriRequest) convertHttpRequest(request, request.getURI());
	}

	/**
	 * A request without a URI object has its request-line URI parsed; a syntax error is rethrown
	 * as MalformedURLException so it fits the IOException contract of execute.
	 */
	private HttpRequest convertHttpRequest(HttpRequest request)
			throws MalformedURLException {
		try {
			URI uri = null;
			if (request instanceof HttpUriRequest) {
				uri = ((HttpUriRequest) request).getURI();
			} else {
				uri = new URI(request.getRequestLine().getUri());
			}
			return convertHttpRequest(request, uri);
		} catch (URISyntaxException e) {
			throw new MalformedURLException(e.getMessage());
		}
	}

	/**
	 * The URI is set before headers are injected, so providers see the final destination URI on
	 * the wrapper.
	 */
	private HttpRequest convertHttpRequest(HttpRequest request, URI uri) {
		URI processRequestURI = convertRequestURIAccordingToDestinationUri(uri);
		RequestWrapper requestWrapper = wrapRequest(request);
		requestWrapper.setURI(processRequestURI);
		injectHeaders(requestWrapper);
		return requestWrapper;
	}

	/**
	 * Providers run in list order; the first HeaderGenerationException stops the loop as an
	 * unchecked exception, so the request is never sent.
	 */
	private void injectHeaders(HttpRequest request) {
		for (HeaderProvider headerProvider : headerProviders) {
			try {
				headerProvider.injectHeaders(request);
			} catch (HeaderGenerationException e) {
				throw new RuntimeException(
						"System headers cannot be generated due to : "
								+ e.toString(), e);
			}
		}
	}

	/**
	 * Entity-enclosing requests keep their body through EntityEnclosingRequestWrapper; a
	 * ProtocolException from either wrapper becomes DestinationRuntimeException.
	 */
	private RequestWrapper wrapRequest(HttpRequest request) {
		try {
			if (request instanceof HttpEntityEnclosingRequest) {
				return new EntityEnclosingRequestWrapper(
						(HttpEntityEnclosingRequest) request);
			} else {
				return new RequestWrapper(request);
			}
		} catch (ProtocolException e) {
			throw new DestinationRuntimeException(e);
		}
	}

	private URI convertRequestURIAccordingToDestinationUri(URI requestURI) {

		try {
			URI destURI = endpoint.getUri();

			String requestPath = null;

			if (requestURI != null) {
				// Get the request part after the scheme/protocol and the
				// authority, e.g. /path/to/res.html
				requestPath = requestURI.getRawPath();

				if (log.isDebugEnabled()) {
					log.debug("Will convert request path: " + requestPath);
				}

				// A request with an empty path keeps the destination path unchanged, because
				// concatenateURLPaths returns the first path when the second is empty.
				String destUrlPath = destURI.getRawPath();
				if (log.isDebugEnabled()) {
					log.debug("Converted request path: " + requestPath);
				}
				requestPath = concatenateURLPaths(destUrlPath, requestPath);
				return URIUtils.createURI(destURI.getScheme(),
						requestURI.getRawUserInfo(), destURI.getHost(),
						destURI.getPort(), requestPath,
						requestURI.getRawQuery(), requestURI.getRawFragment());
			}

			// Cannot get java.net.URI from HttpRequest. Use the
			// destinationUrl instead.
			requestPath = destURI.getRawPath();
			// Exactly one leading slash is kept: "api" and "/api" both become "/api", and an empty
			// path becomes "/".
			requestPath = requestPath.replaceAll("^/", "");
			requestPath = "/" + requestPath;
			if (log.isDebugEnabled()) {
				log.debug("Request : " + requestPath);
			}
			// Query and fragment here come from the destination URI, not the request.
			return URIUtils.createURI(destURI.getScheme(),
					destURI.getRawUserInfo(), destURI.getHost(),
					destURI.getPort(), requestPath, destURI.getRawQuery(),
					destURI.getRawFragment());
		} catch (URISyntaxException e) {
			throw new DestinationRuntimeException(e);
		}
	}

	/**
	 * Nulls are rejected. The destination path loses one leading and one trailing slash, and the
	 * request path only a leading one, e.g. "/api/" becomes "api".
	 */
	private String concatenateURLPaths(String firstPath, String secondPath) {
		if (firstPath == null || secondPath == null) {
			throw new DestinationRuntimeException(
					"Cannot concatenate paths which are not defined (null)!");
		}
		String firstTrimmed = firstPath.replaceAll("/$|^/", "");
		String secondTrimmed = secondPath.replaceAll("^/", "");

		// Tests the untrimmed path, so ("/api/", "") returns "/api/" untouched, while a request
		// path "/" trims to empty and yields "/api/".
		if (secondPath.isEmpty()) {
			return firstPath;
		}

		// A request path that already starts with the destination path segments is not prefixed
		// twice. With "/api": "/api/items" gives "/api/items", "/items" gives "/api/items", and
		// "/apix" gives "/api/apix". With an empty destination path, the result is "/" plus the
		// request path.
		if (firstTrimmed.isEmpty() || secondTrimmed.equals(firstTrimmed) || secondTrimmed.startsWith(firstTrimmed + "/")) {
			return ("/" + secondTrimmed);
		} else {
			return ("/" + firstTrimmed + "/" + secondTrimmed);
		}
	}

	/**
	 * A malformed endpoint URI is rethrown unchecked, so it escapes execute before any request is
	 * sent.
	 */
	private HttpHost getS2STargetHttpHost() {
		try {
			HttpHost target = getHttpHostFromDestinationUrl();
			if (log.isDebugEnabled()) {
				log.debug("Will use S2S target host: " + target);
			}
			return target;
		} catch (URISyntaxException e) {
			throw new DestinationRuntimeException(e);
		}
	}

	private HttpHost getHttpHostFromDestinationUrl() throws URISyntaxException {
		URI uri = this.endpoint.getUri();
		// The port is -1 when the URL names none, which HttpHost takes as no explicit port.
		return new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
	}
}
