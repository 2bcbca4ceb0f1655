package com.sap.core.connectivity.httpdestination.common.onpremise;

import com.sap.core.connectivity.httpdestination.common.HttpClientConfigurator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.HttpRequestExecutionCustomizer;

/**
 * Interface with functionalities required for on premise destinations. It extends the HttpClientConfigurator as the on-premise destinations
 * makes use of the default client configuration
 * 
 */
public interface OnPremiseConfigurator extends HttpClientConfigurator {
	/**
	 * Builds the execution customizer for the given destination; the client wrapper reads its
	 * customizer from the client context and skips the step when that is null.
	 */
	public HttpRequestExecutionCustomizer createRequestExecutionCustomizer(HttpDestinationInfo httpDestinationInfo);
	public boolean isConnectionPoolingSupported();
}
