/*
 * ProcessingError for HTTP, exposing a numeric status code and response headers.
 */
package com.sap.core.connectivity.tunnel.core.protocol.http;

import com.sap.core.connectivity.spi.ProcessingError;

import io.netty.handler.codec.http.HttpHeaders;

public interface HttpProcessingError extends ProcessingError {
	int getCode();

	HttpHeaders getHeaders();
}
