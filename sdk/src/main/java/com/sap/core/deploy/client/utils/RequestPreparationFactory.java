package com.sap.core.deploy.client.utils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * A singleton that builds HttpClient requests from a method name, URL, entity and headers.
 */
public class RequestPreparationFactory {
	private static final RequestPreparationFactory INSTANCE = new RequestPreparationFactory();
	
	public static RequestPreparationFactory getInstance() {
		return INSTANCE;
	}
	
	private RequestPreparationFactory () {
	}
	
	/**
	 * The entity is only attached to POST, PUT and PATCH requests; GET and DELETE drop it. A null
	 * entity is allowed.
	 */
	public HttpRequestBase prepareRequest(String methodName, String url, HttpEntity httpEntity, Header... headers) {
		HttpRequestBase httpRequest = getHttpRequest(methodName, url);
		setHeaders(httpRequest, headers);
		if (httpRequest instanceof HttpEntityEnclosingRequestBase) {
			((HttpEntityEnclosingRequestBase)httpRequest).setEntity(httpEntity);
		}
		return httpRequest;
	}
	
	protected void setHeaders(HttpRequestBase httpRequest, Header... headers) {
		if (headers != null) {
			for (Header h : headers) {
				// setHeader replaces a header of the same name, so with duplicate names the last
				// one wins.
				httpRequest.setHeader(h);
			}
		}
	}
	
	/**
	 * Creates a {@link HttpRequestBase} instance corresponding to the provided
	 * request method name. Creates {@link HttpGet} for <strong>GET</strong>, 
	 * {@link HttpPost} for <strong>POST</strong>, {@link HttpPut} for <strong>PUT</strong>,
	 * {@link HttpDelete} for <strong>DELETE</strong> and {@link HttpPatch} for <strong>PATCH</strong> request methods.
	 * 
	 * @param methodName name of request method
	 * @param url value of request url
	 * @return An instance of {@link HttpRequestBase} for the specified request method.
	 */
	private HttpRequestBase getHttpRequest(String methodName, String url) {
		// The URL is checked before the method, so a null URL fails even when the method name is
		// unknown.
		if (null == url) {
			throw new IllegalStateException("Request url cannot be null.");
		}
		// Method names are matched case-sensitively; "get" is rejected.
		if ("GET".equals(methodName)) {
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
