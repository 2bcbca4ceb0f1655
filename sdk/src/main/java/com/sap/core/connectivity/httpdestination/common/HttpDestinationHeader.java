package com.sap.core.connectivity.httpdestination.common;

import org.apache.http.HttpRequest;
import org.apache.http.protocol.HttpContext;

/**
 * Represents the way a generic HTTP header is generated on
 * a per-connection basis.
 */
public interface HttpDestinationHeader {

	/** 
	 * Injects the header into a request bound to the given connection.
	 * 
	 * @param conn The connection for which the header is being generated 
	 * @param httpRequest The request that is bound to the connection
	 * @param httpContext The HTTP context
	 */
	void inject(HttpConnectionInfo conn, 
				HttpRequest httpRequest, 
				HttpContext httpContext);
}
