/*
 * Wraps an HttpClient so that each request it executes carries a CSRF token. The constructor
 * fetches the token once, with a GET that sends X-CSRF-Token: Fetch, and reads the token from the
 * same header of the answer. Every execute overload then stamps that token on the request before
 * delegating to the wrapped client, and getParams and getConnectionManager pass straight through.
 * The token stays fixed for the life of the object, so nothing here fetches a new one later.
 */
package com.sap.core.utils.security.logon;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * HTTP client protected against cross-site request forgery: it fetches a CSRF token once, through
 * the wrapped client, and sends it with every request it executes through that client. The
 * wrapped client keeps the session cookies the token is bound to.
 */
@SuppressWarnings("deprecation")
public class CsrfHttpClient implements HttpClient {

	/**
	 * The same header name is used to ask for the token, to read it from the answer and to send it
	 * on every later request.
	 */
	private static final String CSRF_TOKEN_HEADER = "X-CSRF-Token";
	private static final String CSRF_TOKEN_FETCH = "Fetch";

	private final HttpClient httpClient;
	/**
	 * Set once in the constructor, which throws rather than leave it null or empty.
	 */
	private final String csrfToken;

	/**
	 * Fetches the token with a GET request to csrfGetTokenUrl; fails when the answer carries none.
	 */
	public CsrfHttpClient(HttpClient httpClient, String csrfGetTokenUrl) throws IOException {
		this.httpClient = httpClient;
		// httpClient must be assigned before this line, because fetchToken sends its request
		// through it.
		this.csrfToken = fetchToken(csrfGetTokenUrl);
	}

	private String fetchToken(String csrfGetTokenUrl) throws IOException {
		HttpGet fetchRequest = new HttpGet(csrfGetTokenUrl);
		fetchRequest.setHeader(CSRF_TOKEN_HEADER, CSRF_TOKEN_FETCH);
		HttpResponse response = httpClient.execute(fetchRequest);
		// Only the headers are needed, so the body is read and discarded, which frees the
		// connection for the requests that follow.
		EntityUtils.consumeQuietly(response.getEntity());
		Header token = response.getFirstHeader(CSRF_TOKEN_HEADER);
		// The status code is not checked on its own: the fetch counts as successful whenever the
		// header is present and non-empty, and the status line only goes into the error message.
		if (token == null || token.getValue().isEmpty()) {
			throw new ClientProtocolException("No CSRF token returned from " + csrfGetTokenUrl + ": " + response.getStatusLine());
		}
		return token.getValue();
	}

	/**
	 * setHeader replaces any X-CSRF-Token already on the request and changes the caller's request
	 * object itself, which is also what gets returned.
	 */
	private <T extends HttpRequest> T withToken(T request) {
		request.setHeader(CSRF_TOKEN_HEADER, csrfToken);
		return request;
	}

	@Override
	public HttpParams getParams() {
		return httpClient.getParams();
	}

	@Override
	public ClientConnectionManager getConnectionManager() {
		return httpClient.getConnectionManager();
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		return httpClient.execute(withToken(request));
	}

	@Override
	public HttpResponse execute(HttpUriRequest request, HttpContext context) throws IOException {
		return httpClient.execute(withToken(request), context);
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request) throws IOException {
		return httpClient.execute(target, withToken(request));
	}

	@Override
	public HttpResponse execute(HttpHost target, HttpRequest request, HttpContext context) throws IOException {
		return httpClient.execute(target, withToken(request), context);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
		return httpClient.execute(withToken(request), responseHandler);
	}

	@Override
	public <T> T execute(HttpUriRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context) throws IOException {
		return httpClient.execute(withToken(request), responseHandler, context);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler) throws IOException {
		return httpClient.execute(target, withToken(request), responseHandler);
	}

	@Override
	public <T> T execute(HttpHost target, HttpRequest request, ResponseHandler<? extends T> responseHandler, HttpContext context)
			throws IOException {
		return httpClient.execute(target, withToken(request), responseHandler, context);
	}
}
