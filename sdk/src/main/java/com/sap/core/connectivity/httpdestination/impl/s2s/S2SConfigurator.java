/*
 * Switches the default proxy on a given HttpClient by endpoint type: direct endpoints clear it,
 * and indirect ones restore the proxy saved at construction. Parameters change in place, so they
 * affect all later requests on that client.
 */
package com.sap.core.connectivity.httpdestination.impl.s2s;

import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.log4j.Logger;

class S2SConfigurator {

	private static final Logger log = Logger.getLogger(S2SConfigurator.class);
	
	private final Object defaultProxy;
	
	private final HttpClient httpClient;
	

	S2SConfigurator(HttpClient httpClient) {
		this.httpClient = httpClient;
		// Captured only here, so the configurator must be built before any configureFor call
		// clears the parameter, or the saved proxy is null.
		defaultProxy = httpClient.getParams().getParameter(ConnRoutePNames.DEFAULT_PROXY);
	}
	
	public void configureFor(S2SEndpoint endpoint) {
		if (endpoint.isDirect()) {
			configureForDirectS2S();
		} else {
			configureForIndirectS2S();
		}
	}

	private void configureForDirectS2S() {
		httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
		if (log.isDebugEnabled()) {
			log.debug(String.format("Proxy configuration cleared"));
		}
	}
	
	private void configureForIndirectS2S() {
		httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, defaultProxy);
		if (log.isDebugEnabled()) {
			log.debug(String.format("Proxy configuration changed to %s", defaultProxy));
		}
	}
	
}
