package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.core.jpaas.security.utils.AuditLogMode;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Builder for {@link com.sap.core.jpaas.security.utils.connection.Request}.
 *
 */
public abstract class RequestBuilder<T> {

	private static final String DEFAULT_CONTENT_TYPE = "application/json; charset=utf-8";
	private static final String CLIENT_USER_HEADER_NAME = "CLIENT_USER";
	/**
	 * Read once from system properties when the class loads. A missing or non-integer value gives
	 * 30000 ms.
	 */
	private static final int DEFAULT_READ_TIMEOUT_IN_MILLIS = Integer.getInteger(
			"com.sap.cloud.security.read.timeout.millis", 30 * 1000);
	private static final int DEFAULT_CONNECT_TIMEOUT_IN_MILLIS = Integer.getInteger(
			"com.sap.cloud.security.connect.timeout.millis", 30 * 1000);

	protected String path;
	protected String method;
	protected byte[] entity;
	/**
	 * The default declares UTF-8 JSON, and withEntity(String) encodes in UTF-8 to match.
	 */
	protected String contentType = DEFAULT_CONTENT_TYPE;
	protected int readTimeoutInMilis = DEFAULT_READ_TIMEOUT_IN_MILLIS;
	protected int connectTimeoutInMilis = DEFAULT_CONNECT_TIMEOUT_IN_MILLIS;
	/**
	 * A later header with the same name replaces the earlier value, including headers set by
	 * withAuditLog or withClientUser. Keys are case-sensitive, so "Accept" and "accept" are both
	 * kept.
	 */
	protected Map<String, String> headers = new HashMap<>();
	/**
	 * Same replacement rule as for headers. Insertion order is not kept.
	 */
	protected Map<String, String> queryParams = new HashMap<>();
	protected boolean disableHostnameVerification;
	protected boolean enabledConnectionReuse;
	protected boolean disabledRedirectionFollowing;

	/**
	 * Set the HTTP method of the request.
	 *
	 * @param method
	 *            HTTP method
	 * @return builder instance
	 */
	public RequestBuilder<T> withMethod(String method) {
		this.method = method;
		return this;
	}

	/**
	 * Set the GET HTTP operation.
	 *
	 * @return builder instance
	 */
	public RequestBuilder<T> withGETMethod() {
		this.method = "GET";
		return this;
	}

	/**
	 * Set the POST HTTP operation.
	 *
	 * @return builder instance
	 */
	public RequestBuilder<T> withPOSTMethod() {
		this.method = "POST";
		return this;
	}

	/**
	 * Set the PUT HTTP operation.
	 *
	 * @return builder instance
	 */
	public RequestBuilder<T> withPUTMethod() {
		this.method = "PUT";
		return this;
	}

	/**
	 * Set the DELETE HTTP operation.
	 *
	 * @return builder instance
	 */
	public RequestBuilder<T> withDELETEMethod() {
		this.method = "DELETE";
		return this;
	}

	/**
	 * Set path used for HTTP request. The path is an additional information for the destination URL see {@link Destination#getURL()}.
	 *
	 * @param path
	 *            path to resource
	 * @return builder instance
	 */
	public RequestBuilder<T> withPath(URI path) {
		this.path = path.toString();
		return this;
	}

	/**
	 * Set path used for HTTP request. The path is an additional information for the destination URL see {@link Destination#getURL()}.
	 *
	 * @param path
	 *            path to resource
	 * @return builder instance
	 */
	public RequestBuilder<T> withPath(String path) {
		this.path = path;
		return this;
	}

	/**
	 * Set an additional header.
	 *
	 * @param name
	 * @param value
	 * @return builder instance
	 */
	public RequestBuilder<T> withHeader(String name, String value) {
		this.headers.put(name, value);
		return this;
	}

	/**
	 * Set an additional query parameter.
	 *
	 * @param name
	 * @param value
	 * @return builder instance
	 */
	public RequestBuilder<T> withQueryParam(String name, String value) {
		this.queryParams.put(name, value);
		return this;
	}

	/**
	 * Set audit log mode.
	 *
	 * @param mode
	 * @return builder instance
	 */
	public RequestBuilder<T> withAuditLog(AuditLogMode mode) {
		// Each header named by the mode is set to "true". Calling this again with another mode
		// adds that mode's headers as well and removes none.
		for (String headerName : mode.getHeaderNames()) {
			headers.put(headerName, String.valueOf(Boolean.TRUE));
		}
		return this;
	}

	/**
	 * Set the client user name.
	 *
	 * @param user
	 * @return builder instance
	 */
	public RequestBuilder<T> withClientUser(String user) {
		// Stored like any other header, so a later withHeader("CLIENT_USER", ...) replaces it.
		headers.put(CLIENT_USER_HEADER_NAME, user);
		return this;
	}

	/**
	 * Set the entity body bytes.
	 *
	 * @param entity
	 *            the entity body bytes
	 * @return builder instance
	 */
	public RequestBuilder<T> withEntity(byte[] entity) {
		// The array is stored as given. Changing it before build changes the body that is sent.
		this.entity = entity;
		return this;
	}

	/**
	 * Set the entity body from a string.
	 *
	 * @param entity
	 *            the entity body as string, stored in UTF-8 encoding
	 * @return builder instance
	 */
	public RequestBuilder<T> withEntity(String entity) {
		this.entity = entity.getBytes(StandardCharsets.UTF_8);
		return this;
	}

	/**
	 * Set the content-type.
	 *
	 * @param contentType
	 *            the content-type, like: 'application/json; charset=utf-8'
	 * @return builder instance
	 */
	public RequestBuilder<T> withContentType(String contentType) {
		this.contentType = contentType;
		return this;
	}

	/**
	 * Set connection timeout. The default value is 30 seconds.
	 *
	 * @param timeoutInMilis
	 *            connection timeout in milliseconds
	 * @return builder instance
	 */
	public RequestBuilder<T> withConnectTimeout(int timeoutInMilis) {
		// Stored unchanged, with no range check here.
		this.connectTimeoutInMilis = timeoutInMilis;
		return this;
	}

	/**
	 * Set communication timeout. The default value is 30 seconds.
	 *
	 * @param timeoutInMilis
	 *            communication timeout in milliseconds
	 * @return builder instance
	 */
	public RequestBuilder<T> withReadTimeout(int timeoutInMilis) {
		this.readTimeoutInMilis = timeoutInMilis;
		return this;
	}

	/**
	 * Disable hostname verification for the SSL communication to the backend system.
	 *
	 * @return builder instance
	 */
	public RequestBuilder<T> withDisabledHostnameVerification() {
		disableHostnameVerification = true;
		return this;
	}

	/**
	 * Enable connection reuse.
	 *
	 * @return builder instance
	 */
	public RequestBuilder<T> withConnectionReuse() {
		enabledConnectionReuse = true;
		return this;
	}

	/**
	 * Disable the following of the redirections.
	 *
	 * @return builder instance
	 */
	public RequestBuilder<T> withDisabledRedirectionFollowing() {
		this.disabledRedirectionFollowing = true;
		return this;
	}

	/**
	 * Construct the request.
	 *
	 * @return new request
	 */
	public abstract T build();
}
