package com.sap.core.account.commands.util;

import org.apache.http.client.methods.HttpUriRequest;

/**
 * "Strategy pattern" for instantiating specific HttpUriRequest objects. The idea for this pattern is taken from the
 * "Strategy pattern" (see http://en.wikipedia.org/wiki/Strategy_pattern).
 */
public interface HttpUriRequestStrategy {

	/**
	 * Instantiates a specific HttpUriRequest object depends on current strategy.
	 * 
	 * @param requestUri
	 *            The REST command request URI.
	 * @return The REST command HttpUriRequest object.
	 * @throws Exception
	 *             General exception with a specific detail message
	 */
	public HttpUriRequest getHttpUriRequest(String requestUri) throws Exception;
}
