/*
 * Holds the outcome of a REST call: the body text, status code, status message and header map, all
 * set only in the constructor.
 */
package com.sap.core.connectivity.tunnel.core.rest.client;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RESTClientResponse {
	private String response;
	private int responseCode;
	private String responseMessage;
	private Map<String, List<String>> headerFields;
	
	/**
	 * Shortcut for a successful call: status code 200 with an empty message and no headers.
	 */
	public RESTClientResponse(String response) {
		this(response, 200);
	}
	
	/**
	 * Fills the message with an empty string and the headers with an immutable empty map, so
	 * neither getter returns null through this path.
	 */
	public RESTClientResponse(String response, int responseCode) {
		this(response, responseCode, "", Collections.emptyMap());
	}
	public RESTClientResponse(String response, 
							  int responseCode, 
							  String responseMessage,
							  Map<String, List<String>> headerFields) {
		this.response = response;
		this.responseCode = responseCode;
		this.responseMessage = responseMessage;
		this.headerFields = headerFields;
	}
	
	public String getResponse() {
		return response;
	}

	public int getResponseCode() {
		return responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}
	
	public Map<String, List<String>> getHeaderFields() {
		return headerFields;
	}

	@Override
	public String toString() {
		return "RESTClientResponse [response=" + response + ", responseCode=" + responseCode + ", responseMessage="
				+ responseMessage + ", headerFields=" + headerFields + "]";
	}
}
