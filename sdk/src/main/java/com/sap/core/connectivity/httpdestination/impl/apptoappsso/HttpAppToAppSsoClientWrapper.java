/*
 * Extends the client wrapper so every request goes through an AppToAppSsoOperation, which retries
 * once without session cookies after a login challenge. Four createOperation overrides cover the
 * client's execute shapes: a URI request or a target host plus request, each with or without a
 * ResponseHandler. The raw-response variants inspect the returned response's headers. The handler
 * variants wrap the caller's handler and read the flag it records. httpClient,
 * httpDestinationSessionCookies and the convert methods come from HttpClientWrapper.
 */
package com.sap.core.connectivity.httpdestination.impl.apptoappsso;

import com.sap.core.connectivity.httpdestination.impl.HttpClientOperation;
import com.sap.core.connectivity.httpdestination.impl.HttpClientWrapper;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationClientContext;

import java.io.IOException;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.protocol.HttpContext;

public class HttpAppToAppSsoClientWrapper extends HttpClientWrapper {

	public HttpAppToAppSsoClientWrapper(final CloseableHttpClient httpClient,
			final HttpDestinationClientContext httpClientContext) {
		super(httpClient, httpClientContext);
	}

	@Override
	protected HttpClientOperation<CloseableHttpResponse> createOperation(final HttpUriRequest request) {
		return new AppToAppSsoOperation<CloseableHttpResponse>(httpDestinationSessionCookies) {
			@Override
			protected CloseableHttpResponse executeImpl(final HttpContext context) throws IOException {
				// The request is converted inside executeImpl, so the retry converts it again
				// against the context whose cookie store has just been replaced.
				return httpClient
						.execute(convertHttpUriRequest(request, context), context);
			}

			@Override
			protected boolean isLoginChallengeResult(final CloseableHttpResponse result) {
				return AppToAppSsoResponseHandler.isLoginChallengeResponse(result);
			}
		};
	}

	@Override
	protected HttpClientOperation<CloseableHttpResponse> createOperation(final HttpHost target,
			final HttpRequest request) {
		return new AppToAppSsoOperation<CloseableHttpResponse>(httpDestinationSessionCookies) {
			@Override
			protected CloseableHttpResponse executeImpl(final HttpContext context) throws IOException {
				return httpClient.execute(convertHttpHost(target), convertHttpRequest(request, context), context);
			}

			@Override
			protected boolean isLoginChallengeResult(final CloseableHttpResponse result) {
				return AppToAppSsoResponseHandler.isLoginChallengeResponse(result);
			}
		};
	}

	@Override
	protected <T> HttpClientOperation<T> createOperation(final HttpUriRequest request,
			final ResponseHandler<? extends T> responseHandler) {
		// One wrapping handler per operation is shared by the first attempt and the retry; because
		// the handler consumes the response, the challenge flag it records is what the operation
		// checks instead of headers.
		final AppToAppSsoResponseHandler<? extends T> appToAppSsoResponseHandler = new AppToAppSsoResponseHandler<>(
				responseHandler);
		return new AppToAppSsoOperation<T>(httpDestinationSessionCookies) {
			@Override
			protected T executeImpl(final HttpContext context) throws IOException {
				return httpClient.execute(convertHttpUriRequest(request, context),
						appToAppSsoResponseHandler, context);
			}

			@Override
			protected boolean isLoginChallengeResult(final T result) {
				// The result is whatever the caller's handler built and may carry no headers, so
				// the flag recorded during handling is used instead.
				return appToAppSsoResponseHandler.isLoginChallenged();
			}
		};
	}

	@Override
	protected <T> HttpClientOperation<T> createOperation(final HttpHost target, final HttpRequest request,
			final ResponseHandler<? extends T> responseHandler) {
		// Same as the handler variant above, but the target host is converted separately from the
		// request.
		final AppToAppSsoResponseHandler<? extends T> appToAppSsoResponseHandler = new AppToAppSsoResponseHandler<>(
				responseHandler);
		return new AppToAppSsoOperation<T>(httpDestinationSessionCookies) {
			@Override
			protected T executeImpl(final HttpContext context) throws IOException {
				return httpClient.execute(convertHttpHost(target), convertHttpRequest(request, context),
						appToAppSsoResponseHandler, context);
			}

			@Override
			protected boolean isLoginChallengeResult(final T result) {
				return appToAppSsoResponseHandler.isLoginChallenged();
			}
		};
	}

}
