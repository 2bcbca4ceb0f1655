package com.sap.core.connectivity.httpdestination.common.onpremise;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Represents the factory of HTTP clients for on premise connections.
 */
public interface OnPremiseHttpClientFactory {
	
	/**
	 * Name of the HTTP parameter that signals connection pooling support.
	 */
	public static final String HTTP_PARAM_CONNECTION_POOLING_SUPPORTED = "CONNECTION_POOLING_SUPPORTED";
	
	/**
	 * Creates an HTTP client for a destination of the given account.
	 */
	public DefaultHttpClient createHttpClient(HttpDestinationInfo destinationInfoDescriptor, String destinationAccount);  
}
