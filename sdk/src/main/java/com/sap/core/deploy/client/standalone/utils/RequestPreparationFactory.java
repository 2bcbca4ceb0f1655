/*
 * Turns a method name and URL into an Apache HttpClient request, then applies the given headers
 * and, for requests that carry a body, the entity. One shared instance serves every caller.
 */
package com.sap.core.deploy.client.standalone.utils;

import com.sap.core.deploy.client.standalone.impl.requests.HttpPatch;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

public class RequestPreparationFactory {

	private static final RequestPreparationFactory INSTANCE = new RequestPreparationFactory();

	public static RequestPreparationFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * RequestPreparationFactory is a singleton
	 */
	private RequestPreparationFactory() {
	}

	/**
	 * setHeaders replaces headers that have the same name, so a later duplicate in the array wins.
	 * The entity is dropped for request types that are not entity-enclosing, such as GET and
	 * DELETE.
	 */
	public HttpRequestBase prepareRequest(final String methodName, final String url, final HttpEntity httpEntity, final Header... headers) {
		final HttpRequestBase httpRequest = getHttpRequest(methodName, url);
		setHeaders(httpRequest, headers);
		if (httpRequest instanceof HttpEntityEnclosingRequestBase) {
			((HttpEntityEnclosingRequestBase) httpRequest).setEntity(httpEntity);
		}
		return httpRequest;
	}

	protected void setHeaders(final HttpRequestBase httpRequest, final Header... headers) {
		if (null != headers) {
			for (final Header header : headers) {
				httpRequest.setHeader(header);
			}
		}
	}

	/**
	 * A null url is rejected before the method name is checked. Names match case-sensitively, so
	 * "get" or null throws IllegalStateException.
	 */
	private HttpRequestBase getHttpRequest(final String methodName, final String url) {
		if (url == null) {
			throw new IllegalStateException("Request url cannot be null.");
		} else if ("GET".equals(methodName)) {
			return new HttpGet(url);
		} else if ("POST".equals(methodName)) {
			return new HttpPost(url);
		} else if ("PUT".equals(methodName)) {
			return new HttpPut(url);
		} else if ("DELETE".equals(methodName)) {
			return new HttpDelete(url);
		} else if ("PATCH".equals(methodName)) {
			return new HttpPatch(url);
		}
		throw new IllegalStateException("Illegal request method name: " + methodName);
	}

}
