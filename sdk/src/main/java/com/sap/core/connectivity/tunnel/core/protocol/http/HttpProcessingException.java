/*
 * ProcessingException that carries an HTTP status code and headers. Constructors that take no
 * headers fall back to Netty's shared empty header set.
 */
package com.sap.core.connectivity.tunnel.core.protocol.http;

import com.sap.core.connectivity.spi.ProcessingException;

import io.netty.handler.codec.http.EmptyHttpHeaders;
import io.netty.handler.codec.http.HttpHeaders;
import io.netty.handler.codec.http.HttpResponseStatus;

public class HttpProcessingException extends ProcessingException implements HttpProcessingError {
	private final HttpHeaders headers;

	public HttpProcessingException(String message, HttpResponseStatus status) {
		// EmptyHttpHeaders is immutable, so the headers of this error cannot be added to later.
		this(message, status, EmptyHttpHeaders.INSTANCE);
	}

	public HttpProcessingException(String reason, HttpResponseStatus status, Throwable cause) {
		// Stores status.code() as the numeric code, keeps the cause, and also defaults the headers
		// to empty.
		super(status.code(), reason, cause);
		this.headers = EmptyHttpHeaders.INSTANCE;
	}
	
	public HttpProcessingException(String message, HttpResponseStatus status, HttpHeaders headers) {
		super(status.code(), message);
		this.headers = headers;
	}

	@Override
	public HttpHeaders getHeaders() {
		return headers;
	}
}
