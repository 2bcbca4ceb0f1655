package com.sap.core.service.auditlog.http;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * The audit-log service's answer: its status code and its body, read as text once.
 */
public class HttpResponse {

	private final int statusCode;
	private final InputStream body;
	private String responseMessage;

	public HttpResponse(int statusCode, InputStream body) {
		this.statusCode = statusCode;
		this.body = body;
	}

	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * @return the body as UTF-8 text, empty when there is none, or why it could not be read
	 */
	public String getResponseMessage() {
		if (responseMessage == null) {
			if (body == null) {
				responseMessage = "";
			} else {
				try (InputStream in = body) {
					responseMessage = new String(in.readAllBytes(), StandardCharsets.UTF_8);
				} catch (IOException e) {
					responseMessage = "(the response could not be read: " + e.getMessage() + ")";
				}
			}
		}
		return responseMessage;
	}
}
