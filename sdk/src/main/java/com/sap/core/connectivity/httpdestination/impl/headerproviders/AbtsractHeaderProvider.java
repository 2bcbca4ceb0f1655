package com.sap.core.connectivity.httpdestination.impl.headerproviders;

import com.sap.core.connectivity.httpdestination.common.HeaderProvider;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.log4j.Logger;

public abstract class AbtsractHeaderProvider implements HeaderProvider {

	private final static Logger log = Logger.getLogger(AbtsractHeaderProvider.class);
	
	/**
	 * Removes headers from the HTTP request that have the provided name and match the
	 * given prefix.
	 * 
	 * @param request  The HTTP request to be modified 
	 * @param headerName  The header name
	 * @param headerValuePrefix  The header value prefix
	 */
	protected void removeHeaders(HttpRequest request, String headerName, String headerValuePrefix) {
		Header[] headers = request.getHeaders(headerName);
		// With no header of this name the request is left unchanged.
		if ((headers == null) || (headers.length == 0)) {
			return;
		}
		for (Header header : headers) {
			// The prefix match is case-sensitive, and every matching header with this name is
			// removed, not just the first.
			if (header.getValue().startsWith(headerValuePrefix)) {
				// The check skips building the message string when debug logging is off.
				if (log.isDebugEnabled()) {
					// The header value may carry credentials, so it is not logged
					log.debug("Header with name " + headerName + " has been removed.");
				}
				request.removeHeader(header);
			}
		}		
	}
}
