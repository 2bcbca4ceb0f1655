/*
 * Wraps an already configured HttpURLConnection and reads status, headers and body from it. Each
 * status check calls getResponseCode, which connects on first use and returns the stored code
 * after that, and IOExceptions are rethrown as unchecked ConnectionException. The body comes from
 * the error stream for codes of 400 and above and from the normal stream otherwise. asString
 * decodes it as UTF-8, and consume reads it fully before disconnecting.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.core.jpaas.security.utils.connection.ConnectionException;
import com.sap.core.jpaas.security.utils.connection.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class URLResponse implements Response {

	private final HttpURLConnection connection;
	
	public URLResponse(HttpURLConnection connection) {
		this.connection = connection;
	}
	
	@Override
	public int getStatus() {
		try {
			return connection.getResponseCode();
		} catch (IOException e) {
			throw new ConnectionException(e);
		}
	}

	@Override
	public boolean isOK() {
		return getStatus() == HttpURLConnection.HTTP_OK;
	}

	@Override
	public boolean isNotOK() {
		return !isOK();
	}

	@Override
	public boolean is(int statusCode) {
		return getStatus() == statusCode;
	}

	@Override
	public boolean isNot(int statusCode) {
		return !is(statusCode);
	}

	@Override
	public String asString() {
		return readResponse();
	}
	
	private String readResponse() {
		InputStream inputStream = asInputStream();
		// getErrorStream can return null when an error response has no body, and asString then
		// returns null.
		if(inputStream == null) {
			return null;
		}
		try {
			return inputStreamToString(inputStream);
		} catch (IOException e) {
			// The connection is dropped before the failure is rethrown.
			connection.disconnect();
			throw new ConnectionException("Failed to convert input stream to string.", e);
		}
	}

	/**
	 * Reads 1024-byte chunks until read returns -1 and decodes the whole array only once, so a
	 * multi-byte UTF-8 character split across two chunks still decodes correctly.
	 */
	private String inputStreamToString(InputStream inputStream) throws IOException {
		int counter = -1;
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		while ((counter = inputStream.read(buffer, 0, buffer.length)) != -1) {
			outputStream.write(buffer, 0, counter);
		}
		return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
	}

	@Override
	public InputStream asInputStream() {
		try {
			// Choosing the stream by status avoids the IOException that getInputStream throws for
			// error codes.
			if (isErrorCode()) {
				return connection.getErrorStream();
			}
			return connection.getInputStream();
		} catch (IOException e) {
			throw new ConnectionException("Failed to get response input stream.", e);
		}
	}

	@Override
	public String getHeader(String key) {
		return connection.getHeaderField(key);
	}

	@Override
	public List<String> getHeaderValues(String key) {
		List<String> headers = connection.getHeaderFields().get(key);
		// A missing header key gives an empty list rather than null.
		return (headers == null) ? Collections.<String> emptyList() : headers;
	}

	private boolean isErrorCode() {
		return getStatus() >= 400;
	}
	
	@Override
	public Collection<String> getHeaderKeys() {
		return connection.getHeaderFields().keySet();
	}

	@Override
	public void consume() {
		// The body is read and thrown away before disconnecting, so the full response has been
		// taken off the connection.
		readResponse();
		connection.disconnect();
	}
	
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		try {
			builder.append("UrlResponse: [");
			builder.append("\nStatus code: ").append(connection.getResponseCode());
			builder.append("\nHeaders: ").append(connection.getHeaderFields());
			// getContentLength returns -1 when the length is unknown, so only an explicit zero is
			// reported as having no body.
			if (connection.getContentLength() == 0) {
				builder.append("\nThe response has no body.");
			} else {
				builder.append("\nThe response has body.");
			}
			builder.append("]");
		} catch (IOException e) {
			throw new ConnectionException("Failed to build response for tracing.", e);
		}
		return builder.toString();
	}
}
