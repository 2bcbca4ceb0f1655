/*
 * Holds a fixed user agent string for the tunnel client.
 */
package com.sap.core.connectivity.tunnel.client;

public class TunnelClientConstants {
	public static final String CLIENT_USER_AGENT = "SCC Tunnel Client";
}
