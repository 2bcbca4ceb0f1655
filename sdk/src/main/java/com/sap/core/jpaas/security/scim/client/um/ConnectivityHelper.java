/*
 * Reads the on-premise proxy host and port from the process environment on first use and keeps
 * them in static fields, so later calls return the stored values without reading the environment
 * again.
 */
package com.sap.core.jpaas.security.scim.client.um;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConnectivityHelper {

	private static final Logger LOG = LoggerFactory.getLogger(ConnectivityHelper.class);

	private static String proxyHost;
	private static int proxyPort = 0;

	public static String getOnPremiseProxyHost() {
		if (proxyHost == null) {
			proxyHost = System.getenv("HC_OP_HTTP_PROXY_HOST");
			LOG.debug("Resolved scc proxy host to [{}]", proxyHost);
		}
		return proxyHost;
	}

	public static int getOnPremiseProxyPort() {
		// Zero marks the port as not yet read; a missing or non-numeric variable makes parseInt
		// throw and stores -1, which is then returned on every later call.
		if (proxyPort == 0) {
			try {
				proxyPort = Integer.parseInt(System.getenv("HC_OP_HTTP_PROXY_PORT"));
				LOG.debug("Resolved scc proxy port to [{}]", proxyPort);
			} catch (NumberFormatException nfe) {
				LOG.error("Invalid value of onpremise proxy port: [" + proxyPort + "]", nfe);
				proxyPort = -1;
			}
		}
		return proxyPort;
	}
}
