package com.sap.core.service.auditlog.http;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request to the audit-log service: its method, its path below the service's URL, its headers
 * in the order they are added, and its body.
 */
public class HttpRequest {

	private final String method;
	private final String path;
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private byte[] requestBody = new byte[0];

	public HttpRequest(String method, String path) {
		this.method = method;
		this.path = path;
	}

	public String getMethod() {
		return method;
	}

	public String getPath() {
		return path;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public void setRequestBody(byte[] requestBody) {
		this.requestBody = requestBody;
	}

	public byte[] getRequestBody() {
		return requestBody;
	}
}
