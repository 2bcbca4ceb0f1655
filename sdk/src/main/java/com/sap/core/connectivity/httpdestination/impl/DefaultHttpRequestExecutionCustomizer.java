/*
 * Runs the destination's authenticator against each execution context before the wrapped request
 * is executed.
 */
package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationContext;
import com.sap.core.connectivity.httpdestination.common.HttpRequestExecutionCustomizer;

public class DefaultHttpRequestExecutionCustomizer implements HttpRequestExecutionCustomizer {

	@Override
	public void customizeRequest(HttpDestinationContext httpDestinationContext) {
		httpDestinationContext.getHttpDestinationInfo().getAuthenticator().authenticate(httpDestinationContext);
	}

}
