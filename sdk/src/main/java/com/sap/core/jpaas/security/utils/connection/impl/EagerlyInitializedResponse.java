/*
 * Captures an HttpURLConnection's status code, header map and full body when constructed, so the
 * connection is read once and every Response method afterwards only queries those three fields.
 * The body is copied into an in-memory buffer. It comes from the error stream when the status is
 * 400 or higher and from the normal input stream otherwise. A null buffer means there is no body,
 * and asString and asInputStream then return null.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.core.jpaas.security.utils.connection.ConnectionException;
import com.sap.core.jpaas.security.utils.connection.Response;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EagerlyInitializedResponse implements Response {

	private static final Logger logger = LoggerFactory.getLogger(EagerlyInitializedResponse.class);

	private int statusCode;
	private ByteArrayOutputStream outputStream;
	private Map<String, List<String>> headers;

	/**
	 * Order matters: statusCode must be set before the body is read, because readInputStream picks
	 * the stream through isErrorCode, which reads that field. getResponseCode also performs the
	 * request if it has not happened yet, and an IOException from any step propagates to the
	 * caller.
	 */
	public EagerlyInitializedResponse(HttpURLConnection connection) throws IOException {
		statusCode = readStatusCode(connection);
		headers = readAllHeaders(connection);
		outputStream = convertInputStreamToOutputStream(connection);
	}

	private int readStatusCode(HttpURLConnection connection) throws IOException {
		return connection.getResponseCode();
	}

	private Map<String, List<String>> readAllHeaders(HttpURLConnection connection) {
		return connection.getHeaderFields();
	}

	private ByteArrayOutputStream convertInputStreamToOutputStream(HttpURLConnection connection) throws IOException {
		InputStream inputStream = readInputStream(connection);
		// getErrorStream returns null when the server sent no error body, which is why this null
		// case exists.
		if (inputStream == null) {
			logger.debug("There is no response body.");
			return null;
		}
		int counter = -1;
		byte[] buffer = new byte[1024];
		ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		// counter holds the bytes actually read in each pass, so a final partial chunk of, say,
		// 300 bytes writes only 300 of the 1024.
		while ((counter = inputStream.read(buffer, 0, buffer.length)) != -1) {
			outputStream.write(buffer, 0, counter);
		}
		return outputStream;
	}

	private InputStream readInputStream(HttpURLConnection connection) throws IOException {
		if (isErrorCode()) {
			logger.debug("Trying to read error stream.");
			return connection.getErrorStream();
		} else {
			return connection.getInputStream();
		}
	}

	private boolean isErrorCode() {
		// HTTP_BAD_REQUEST is 400, so every 4xx and 5xx status counts as an error, while 3xx and
		// below use getInputStream.
		if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
			return true;
		}
		return false;
	}

	@Override
	public int getStatus() {
		return statusCode;
	}

	@Override
	public boolean isOK() {
		// Only exactly 200 counts, so 201 or 204 make isOK false and isNotOK true.
		if (statusCode == HttpURLConnection.HTTP_OK) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isNotOK() {
		if (isOK()) {
			return false;
		}
		return true;
	}

	@Override
	public boolean is(int statusCode) {
		if (this.statusCode == statusCode) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isNot(int statusCode) {
		if (this.statusCode != statusCode) {
			return true;
		}
		return false;
	}

	@Override
	public String asString() {
		if (outputStream == null) {
			logger.debug("There is no response body, so null will be returned.");
			return null;
		}
		// Each call decodes a fresh copy of the buffer as UTF-8, whatever charset the Content-Type
		// header names.
		return new String(outputStream.toByteArray(), StandardCharsets.UTF_8);
	}

	@Override
	public InputStream asInputStream() {
		if (outputStream == null) {
			logger.debug("There is no response body, so null will be returned.");
			return null;
		}
		// Each call returns a new stream over its own copy, so the body can be read again and
		// again independently.
		return new ByteArrayInputStream(outputStream.toByteArray());
	}

	@Override
	public void consume() {
		try {
			if (outputStream != null) {
				// Closing a ByteArrayOutputStream has no effect, so the body stays readable
				// afterwards; the catch only turns the declared IOException into a
				// ConnectionException.
				outputStream.close();
			}
		} catch (IOException exception) {
			throw new ConnectionException("Failed to close stream.", exception);
		}
	}

	@Override
	public String getHeader(String name) {
		if (headers == null) {
			logger.debug("Response doesn't contains any headers.");
			return null;
		}
		List<String> headerValues = headers.get(name);
		if (headerValues == null || headerValues.isEmpty()) {
			logger.debug("Header with name: [{}] was not found.", name);
			return null;
		}
		logger.debug("Header with name: [{}] has the given values: [{}] and the first one will be returned.", name, headerValues);
		// Only the first value of a multi-valued header is returned: for values [a, b] the result
		// is a.
		return headerValues.get(0);
	}

	@Override
	public List<String> getHeaderValues(String key) {
		if (headers == null) {
			logger.debug("Response doesn't contains any headers. So empty List will be returned.");
			return Collections.emptyList();
		}
		// Unlike getHeader, a missing key yields null here, not an empty list.
		return headers.get(key);
	}

	@Override
	public Collection<String> getHeaderKeys() {
		if (headers == null) {
			logger.debug("Response doesn't contains any headers. So empty Set will be returned.");
			return Collections.emptySet();
		}
		// The connection's map may include a null key that holds the status line.
		return headers.keySet();
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("UrlResponse: [");
		builder.append("\nStatus code: ").append(statusCode);
		builder.append("\nHeaders: ").append(headers);
		// A missing body and a zero-length body are both reported as having no body.
		if (outputStream == null || outputStream.size() == 0) {
			builder.append("\nThe response has no body.");
		} else {
			builder.append("\nThe response has body.");
		}
		builder.append("]");
		return builder.toString();
	}
}
