package com.sap.core.account.commands.util;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;

/**
 * Concrete Strategy class which encapsulates the specific logic to instantiate HttpGet. For a detailed description of the
 * strategy pattern see http://en.wikipedia.org/wiki/Strategy_pattern.
 */
public class HttpGetStrategy implements HttpUriRequestStrategy {

	public HttpUriRequest getHttpUriRequest(String requestUri) {
		// Sends a GET without a body; an unparsable URI makes the HttpGet constructor throw
		// IllegalArgumentException.
		return new HttpGet(requestUri);
	}
}
