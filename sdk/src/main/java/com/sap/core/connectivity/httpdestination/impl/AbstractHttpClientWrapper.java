package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.destinations.internal.api.InternalHttpDestinationClient;
import com.sap.core.connectivity.httpdestination.common.HeaderGenerationException;
import com.sap.core.connectivity.httpdestination.common.HttpConnectionInfo;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationContext;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationHeader;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.HttpRequestExecutionCustomizer;
import com.sap.core.connectivity.httpdestination.impl.header.SessionAwareHeader;
import com.sap.core.connectivity.httpdestination.impl.jdsr.JdsrStatistics;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CookieStore;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.Configurable;
import org.apache.http.client.methods.HttpRequestWrapper;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Common functionality for all kinds of HTTP clients
 * 
 */
public abstract class AbstractHttpClientWrapper implements InternalHttpDestinationClient {
	/** The name of the authorization header. */
	private static final String AUTHORIZATION = "Authorization";

	private static final Logger log = Logger.getLogger(AbstractHttpClientWrapper.class.getName());

	/**
	 * The raw httpClient. Might be injected by children of this class if it is
	 * needed to change it.
	 */
	protected final CloseableHttpClient httpClient;

	/** Represents the list of {@link HttpDestinationHeader} for current client. */
	protected final List<HttpDestinationHeader> httpDestinationHeaders;

	/** Represents the {@link HttpDestinationInfo} for current client. */
	protected final HttpDestinationInfo httpDestinationInfo;

	/** Implementation of {@link HttpConnectionInfo} for current client. */
	protected final HttpConnectionInfoImpl httpConnectionInfoImpl;
	
	/** Contains the contextual information */
	protected final HttpDestinationClientContext httpClientContext;
	
	/** Represents custom defined session cookies */
	protected final HttpDestinationSessionCookies httpDestinationSessionCookies;

	/** Customize the request performed by a client*/
	protected final HttpRequestExecutionCustomizer httpRequestExecutionCustomizer;

	/**
	 * The constructor of {@link AbstractHttpClientWrapper}.
	 * 
	 * @param httpClient
	 *            The http client for current destination.
	 * @param httpClientContext
	 * 			  The contextual information 
	 */
	protected AbstractHttpClientWrapper(CloseableHttpClient httpClient, HttpDestinationClientContext httpClientContext) {
		// Uses the destination's own configured headers. If getHeaders() returns null, the other
		// constructor rejects it with IllegalArgumentException.
		this(httpClient, httpClientContext, httpClientContext.getHttpDestinationInfo().getHeaders());
	}

	/**
	 * The constructor of {@link AbstractHttpClientWrapper}.
	 * 
	 * @param httpClient
	 *            The http client for current destination.
	 * @param httpClientContext
	 * 			  The contextual information
	 * @param httpDestinationHeaders
	 *            The list of {@link HttpDestinationHeader} used by the http
	 *            client.
	 * @throws IllegalArgumentException
	 *             when headers list is NULL
	 */
	protected AbstractHttpClientWrapper(CloseableHttpClient httpClient, HttpDestinationClientContext httpClientContext, 
			List<HttpDestinationHeader> httpDestinationHeaders) {
		// Null is rejected but an empty list is accepted; with an empty list no destination
		// headers are injected into requests.
		if (httpDestinationHeaders == null) {
			throw new IllegalArgumentException("Null value was supplied for the header list. At least empty list is needed.");
		}
		this.httpClient = httpClient;
		// Must be assigned before getSessionCookieNames() below, which reads the destination
		// properties through this field.
		httpDestinationInfo = httpClientContext.getHttpDestinationInfo();
		// Works on a new list, so later changes to the caller's list do not affect this client.
		// Session-aware headers are wrapped at this point.
		this.httpDestinationHeaders = processHttpDestinationHeaders(httpDestinationHeaders);
		httpConnectionInfoImpl = new HttpConnectionInfoImpl();
		httpRequestExecutionCustomizer = httpClientContext.getHttpRequestExecutionCustomizer();
		this.httpClientContext = httpClientContext;
		
		// Session cookie handling is enabled only when at least one non-blank name remains after
		// parsing. A fresh cookie store is then put on the client context, so cookies can be kept
		// between executions that use that context.
		String[] sessionCookieNames = getSessionCookieNames();
		if(sessionCookieNames != null && sessionCookieNames.length > 0) {
			httpDestinationSessionCookies = new HttpDestinationSessionCookies(sessionCookieNames);
			httpClientContext.setCookieStore(new BasicCookieStore());
		} else {
			// With no cookie names configured, SessionAwareHeaderWrapper always injects its
			// header.
			httpDestinationSessionCookies = null;
			if(log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "No custom defined session cookies specified and the client is not session aware");
			}
		}
	}

	public HttpParams getParams() {
		return httpClient.getParams();
	}

	public ClientConnectionManager getConnectionManager() {
		return httpClient.getConnectionManager();
	}

	public final String getDestinationName() {
		return httpDestinationInfo.getName();
	}

	public HttpClient getHttpClient() {
		return httpClient;
	}

	@Override
	public CloseableHttpResponse execute(HttpUriRequest request)
			throws IOException, ClientProtocolException {
		// A null context makes executeOperation fall back to this wrapper's own client context.
		return execute(request, (HttpContext) null);
	}

	@Override
	public CloseableHttpResponse execute(final HttpUriRequest request,
			HttpContext context) throws IOException, ClientProtocolException {
		HttpClientOperation<CloseableHttpResponse> operation = createOperation(request);
		return execute(operation, context);
	}

	protected HttpClientOperation<CloseableHttpResponse> createOperation(
			final HttpUriRequest request) {
		return new HttpClientOperation<CloseableHttpResponse>() {
			@Override
			public CloseableHttpResponse execute(HttpContext context)
					throws IOException {
				// Conversion runs inside the operation, after the execution customizer, so header
				// injectors see the already customized execution context.
				return httpClient.execute(convertHttpUriRequest(request, context),
						context);
			}
		};
	}

	@Override
	public CloseableHttpResponse execute(HttpHost target, HttpRequest request)
			throws IOException, ClientProtocolException {
		return execute(target, request, (HttpContext) null);
	}

	@Override
	public CloseableHttpResponse execute(HttpHost target, HttpRequest request,
			HttpContext context) throws IOException, ClientProtocolException {
		HttpClientOperation<CloseableHttpResponse> operation = createOperation(target,
				request);
		return execute(operation, context);
	}

	protected HttpClientOperation<CloseableHttpResponse> createOperation(
			final HttpHost target, final HttpRequest request) {
		return new HttpClientOperation<CloseableHttpResponse>() {

			@Override
			public CloseableHttpResponse execute(HttpContext context)
					throws IOException {
				return httpClient.execute(convertHttpHost(target),
						convertHttpRequest(request, context), context);
			}
		};
	}

	public <T> T execute(HttpUriRequest request,
			ResponseHandler<? extends T> responseHandler) throws IOException,
			ClientProtocolException {
		return execute(request, responseHandler, null);
	}

	public <T> T execute(HttpUriRequest request,
			ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws IOException {
		HttpClientOperation<T> operation = createOperation(request, responseHandler);
		return execute(operation, context);
	}

	protected <T> HttpClientOperation<T> createOperation(
			final HttpUriRequest request,
			final ResponseHandler<? extends T> responseHandler) {
		return new HttpClientOperation<T>() {
			@Override
			public T execute(HttpContext context) throws IOException {
				return httpClient.execute(convertHttpUriRequest(request, context),
						responseHandler, context);
			}
		};
	}

	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler) throws IOException {
		return execute(target, request, responseHandler, (HttpContext) null);
	}

	public <T> T execute(HttpHost target, HttpRequest request,
			ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws IOException {
		HttpClientOperation<T> operation = createOperation(target, request,
				responseHandler);
		return execute(operation, context);
	}

	@Override
	public void close() throws IOException {
		httpClient.close();
	}

	protected <T> HttpClientOperation<T> createOperation(
			final HttpHost target,
			final HttpRequest request,
			final ResponseHandler<? extends T> responseHandler) {
		return new HttpClientOperation<T>() {

			@Override
			public T execute(HttpContext context) throws IOException {
				return httpClient.execute(convertHttpHost(target),
						convertHttpRequest(request, context), responseHandler,
						context);
			}
		};
	}

	/**
	 * Converts the input http request to corresponding {@link HttpUriRequest}.
	 * The method needs to perform following operations :
	 * <ul>
	 * <li>Converting the request URI according to the destination URI
	 * provided</li>
	 * <li>Removing authorization header needed</li>
	 * <li>Injecting specific headers</li>
	 * </ul>
	 * <b>Note : </b> This method must not modify the request!
	 * 
	 * @param request
	 *            The input request to be converted.
	 * @param context
	 *            The HTTP context
	 * @return The converted destination URI request.
	 * @throws ClientProtocolException
	 *             if the request cannot be converted
	 */
	protected HttpUriRequest convertHttpUriRequest(HttpUriRequest request,
			HttpContext context) throws ClientProtocolException {
		// The cast holds because convertHttpRequest returns an HttpRequestWrapper, and
		// HttpRequestWrapper implements HttpUriRequest.
		return (HttpUriRequest) convertHttpRequest(request,
				request.getURI(), context);

	}

	/**
	 * Converts the input http request to corresponding {@link HttpUriRequest}.
	 * The method needs to perform following operations :
	 * <ul>
	 * <li>Converting the request URI according to the destination URI
	 * provided</li>
	 * <li>Removing authorization header needed</li>
	 * <li>Injecting specific headers</li>
	 * </ul>
	 * <b>Note : </b> This method must not modify the request!
	 * 
	 * @param request
	 *            The input request to be converted.
	 * @param context
	 *            The HTTP context
	 * @return The converted destination URI request.
	 * @throws ClientProtocolException
	 *             if the request URI is invalid
	 */
	protected HttpRequest convertHttpRequest(HttpRequest request, HttpContext context) throws ClientProtocolException {
		try {
			URI uri;
			if (request instanceof HttpUriRequest) {
				uri = ((HttpUriRequest)request).getURI();
			} else {
				// Requests without a URI object are parsed from their request line. A malformed
				// string becomes a ClientProtocolException below.
				uri = new URI(request.getRequestLine().getUri());
			}
			return convertHttpRequest(request, uri, context);
		} catch (URISyntaxException ex) {
			throw new ClientProtocolException("Invalid request URI", ex);
		}
	}

	/**
	 * Convert or copy a request based on a URI
	 */
	protected HttpRequest convertHttpRequest(HttpRequest request, URI uri, HttpContext context)
			throws ClientProtocolException {
		// Copies the request's own RequestConfig into the context under "http.request-config", the
		// attribute HttpClient reads per-request settings from. The context must not be null here;
		// executeOperation always supplies one.
		setRequestConfig(request, context);
		URI processRequestURI = convertRequestURIAccordingToDestinationUri(uri);
		// HttpRequestWrapper copies the original headers, so the removal and injection below
		// change only the wrapper and never the caller's request.
		HttpRequestWrapper requestWrapper = HttpRequestWrapper.wrap(request);
		requestWrapper.setURI(processRequestURI);
		// Removal must come before injection. Otherwise an Authorization header added by a
		// destination header would be stripped again.
		removeAuthorizationHeaders(requestWrapper);
		injectHeaders(requestWrapper, context);
		return requestWrapper;
	}
	
	private void setRequestConfig(HttpRequest request, HttpContext context) {
		if(request instanceof Configurable) {
			RequestConfig config = ((Configurable)request).getConfig();
			if(config != null) {
				context.setAttribute("http.request-config", config);
			}
		}
	}

	/**
	 * Removes the header needed. For basic authentication the original header
	 * has to be removed.
	 * 
	 * @param request
	 *            The request which has to be modified.
	 */
	protected void removeAuthorizationHeaders(HttpRequest request) {
		// Only the exact value "BasicAuthentication" strips caller-supplied Authorization headers;
		// any other value, or none, keeps them.
		String authType = httpDestinationInfo.getProperty("Authentication");

		if ("BasicAuthentication".equals(authType)) {
			request.removeHeaders(AUTHORIZATION);
		}
	}

	/**
	 * Injects the headers from {@link #httpDestinationHeaders} in the request.
	 * 
	 * @param request
	 *            The request that needs the headers to be injected in.
	 * @param context
	 *            The HTTP context to be passed over to {@link #httpDestinationHeaders}
	 *            corresponding injectors.
	 */
	protected void injectHeaders(HttpRequest request, HttpContext context) {
		// Headers are injected in list order. The first IllegalArgumentException stops injection,
		// so the remaining headers are not added, and the error is rethrown with a
		// HeaderGenerationException as its cause.
		for (HttpDestinationHeader httpDestinationHeader : httpDestinationHeaders) {
			try {
				httpDestinationHeader.inject(httpConnectionInfoImpl, request,
						context);
			} catch (IllegalArgumentException ex) {
				throw new IllegalArgumentException(
						"System headers cannot be generated due to : "
								+ ex.toString(),
						new HeaderGenerationException(ex.getMessage(), ex
								.getCause()));
			}
		}
	}

	/**
	 * Processes the {@link URI} of the request according to the
	 * {@link HttpDestinationInfo#getURI()} of the current request as the
	 * {@link HttpDestinationInfo#getURI()} may contain path information that is
	 * not in the request {@link URI}.
	 * 
	 * @param requestURI
	 *            The input request {@link URI} that needs to be processed.
	 * @return The processed {@link URI}.
	 */
	protected abstract URI convertRequestURIAccordingToDestinationUri(URI requestURI);


	/**
	 * Processes the target <code>HttpHost</code> according the current destination configuration. 
	 * 
	 * @param httpHost
	 *            The input <code>HttpHost</code> that needs to be processed.
	 * @return The processed <code>HttpHost</code>.
	 */
	protected abstract HttpHost convertHttpHost(HttpHost httpHost);
	
	/**
	 * Overridable entry point; subclasses can wrap the call, while the final executeOperation
	 * keeps the context, customizer and statistics steps fixed.
	 */
	protected <T> T execute(HttpClientOperation<T> operation, HttpContext context) throws IOException {
		return executeOperation(operation, context);
	}
	
	protected final <T> T executeOperation(HttpClientOperation<T> operation, HttpContext context) throws IOException {
		HttpDestinationContext executionContext;
		// A null context means the wrapper's long-lived client context, including its cookie
		// store, is read through a new per-execution context, so attributes set during one
		// execution stay local to it. A caller's context is instead wrapped in a new destination context.
		if(context == null) {
			if(log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "Default HTTP Context will be used for execution of the operation");
			}
			executionContext = httpClientContext.createHttpDestinationContext(new BasicHttpContext(httpClientContext));
		} else {
			executionContext = httpClientContext.createHttpDestinationContext(context);
		}
		// The customizer is optional. It runs before the timer starts, so its time is not included
		// in the recorded duration.
		if(httpRequestExecutionCustomizer != null) {
			httpRequestExecutionCustomizer.customizeRequest(executionContext);
		}
		long timeBeforeExecution = System.currentTimeMillis();
		try {
			return operation.execute(executionContext);
		} finally {
			// A cookie store replaced during the execution, e.g. by a session retry, stays the
			// client's store.
			if (context == null) {
				httpClientContext.setAttribute("http.cookie-store", executionContext.getAttribute("http.cookie-store"));
			}
			// Runs in finally, so failed executions are also recorded and the connection info
			// counter is always removed.
			updateJdsrStatistics(System.currentTimeMillis() - timeBeforeExecution);
			httpConnectionInfoImpl.removeCounter();
		}
	}

	private void updateJdsrStatistics(long executionDurationInMillis) {
		if (shouldCollectJdsr()) {
			JdsrStatistics.getInstance().addExternalRecord(executionDurationInMillis,
					httpConnectionInfoImpl, httpDestinationInfo);
		}
	}

	protected boolean shouldCollectJdsr() {
		return JdsrStatistics.getInstance().shouldCollectData();
	}
	
	/**
	 * Parses the comma-separated "SessionCookieNames" property. Names are trimmed, blanks are
	 * dropped and duplicates collapse, and order is not kept: "a, ,b,a" gives {a, b}. Returns null
	 * when the property is absent, and an empty array when every name is blank; the constructor
	 * treats both as no session cookies.
	 */
	private String[] getSessionCookieNames() {
		String sessionCookieNames = httpDestinationInfo.getProperties().getProperty("SessionCookieNames");
		if(sessionCookieNames != null) {
			StringTokenizer st = new StringTokenizer(sessionCookieNames, ",");
			Set<String> out = new HashSet<String>(st.countTokens());
			while(st.hasMoreElements()) {
				String sessionCookieName = st.nextToken().trim();
				if(!sessionCookieName.isEmpty()) {
					out.add(sessionCookieName);
				}
			}
			return out.toArray(new String[out.size()]);
		}
		return null;
	}
	
	/**
	 * Keeps the input order and returns non-session-aware headers unchanged.
	 */
	private List<HttpDestinationHeader> processHttpDestinationHeaders(List<HttpDestinationHeader> httpDestinationHeaders) {
		List<HttpDestinationHeader> resHttpDestinationHeaders = new ArrayList<HttpDestinationHeader>(httpDestinationHeaders.size());
		for(HttpDestinationHeader httpDestinationHeader : httpDestinationHeaders) {
			HttpDestinationHeader resHttpDestinationHeader = httpDestinationHeader;
			if(httpDestinationHeader instanceof SessionAwareHeader) {
				resHttpDestinationHeader = new SessionAwareHeaderWrapper((SessionAwareHeader)httpDestinationHeader);
			}
			resHttpDestinationHeaders.add(resHttpDestinationHeader);
		}
		return resHttpDestinationHeaders;
	}
	
	private boolean areSessionCookiesAvailable(HttpContext context) {
		if(httpDestinationSessionCookies == null || context == null) {
			return false;
		}
		// Reads the cookie store HttpClient keeps under "http.cookie-store" in the execution
		// context.
		CookieStore cookieStore = (CookieStore) context.getAttribute("http.cookie-store");
		return httpDestinationSessionCookies.containedIn(cookieStore);
	}

	/**
	 * Inner class so it can see this wrapper's session cookie configuration. It suppresses the
	 * wrapped header once the configured session cookies are present.
	 */
	private class SessionAwareHeaderWrapper implements SessionAwareHeader {

		private final SessionAwareHeader sessionAwareHeader;

		private SessionAwareHeaderWrapper(SessionAwareHeader sessionAwareHeader) {
			this.sessionAwareHeader = sessionAwareHeader;
		}

		@Override
		public void inject(HttpConnectionInfo connectionInfo,
				HttpRequest request, HttpContext context) {
			// Injects when no cookie names are configured, when there is no context, or when the
			// store does not yet hold the session cookies.
			if(!areSessionCookiesAvailable(context)) {
				sessionAwareHeader.inject(connectionInfo, request, context);
			} else if(log.isLoggable(Level.FINE)) {
				log.log(Level.FINE, "Session cookies available and headers will not be injected");
			}
		}
	}

	@Override
	public boolean isConnectionPoolingSupported() {
		return httpClientContext.isConnectionPoolingSupported();
	}
}
