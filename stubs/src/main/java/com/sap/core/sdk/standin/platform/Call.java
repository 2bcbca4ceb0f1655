/*
 * Stand-in for the cloud platform's REST services (not the platform's code): one request to an
 * endpoint and its answer.
 */
package com.sap.core.sdk.standin.platform;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

/**
 * A request as an endpoint sees it: path parameters, query, headers, the logged-on user and the
 * body (raw, text or JSON); and its one answer (JSON, text or bytes).
 */
public final class Call {

	public static final Gson GSON = new Gson();

	/** Ends an endpoint with an error status and a plain-text message. */
	public static final class Failure extends RuntimeException {
		private static final long serialVersionUID = 1L;
		final int status;

		public Failure(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	private final HttpExchange exchange;
	private final Map<String, String> params;
	private String user;
	private byte[] body;
	boolean replied;

	Call(HttpExchange exchange, Map<String, String> params) {
		this.exchange = exchange;
		this.params = params;
	}

	void setUser(String user) {
		this.user = user;
	}

	public HttpExchange exchange() {
		return exchange;
	}

	public String method() {
		return exchange.getRequestMethod();
	}

	/** The logged-on user, null on an open route. */
	public String user() {
		return user;
	}

	public String param(String name) {
		return params.get(name);
	}

	/** The first value of a query parameter, decoded, or null. */
	public String query(String name) {
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			for (String pair : query.split("&")) {
				String[] nameValue = pair.split("=", 2);
				if (decode(nameValue[0]).equals(name)) {
					return nameValue.length > 1 ? decode(nameValue[1]) : "";
				}
			}
		}
		return null;
	}

	public String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	public byte[] body() throws IOException {
		if (body == null) {
			body = exchange.getRequestBody().readAllBytes();
		}
		return body;
	}

	public String text() throws IOException {
		return new String(body(), StandardCharsets.UTF_8);
	}

	/** The JSON body as the given type; a body that is no such JSON fails the call with 400. */
	public <T> T json(Class<T> type) throws IOException {
		try {
			return GSON.fromJson(text(), type);
		} catch (RuntimeException e) {
			throw new Failure(400, "Request body is not valid JSON: " + e.getMessage());
		}
	}

	public void setHeader(String name, String value) {
		exchange.getResponseHeaders().set(name, value);
	}

	/** Answers with the JSON of the given object, or with no body for null. */
	public void reply(int status, Object json) throws IOException {
		if (json == null) {
			replyBytes(status, null, null);
		} else {
			replyBytes(status, "application/json;charset=UTF-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
		}
	}

	public void replyText(int status, String text) throws IOException {
		replyBytes(status, "text/plain;charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public void replyBytes(int status, String contentType, byte[] bytes) throws IOException {
		replied = true;
		if (contentType != null) {
			setHeader("Content-Type", contentType);
		}
		boolean noBody = bytes == null || "HEAD".equals(method()) || status == 204 || status == 304;
		exchange.sendResponseHeaders(status, noBody ? -1 : bytes.length);
		if (!noBody) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		}
	}

	private static String decode(String value) {
		return URLDecoder.decode(value, StandardCharsets.UTF_8);
	}
}
