/*
 * String keys for channel options: two for the client side and one for the server side, whose key
 * carries a "child." prefix unlike the client keys.
 */
package com.sap.core.connectivity.tunnel.core.util;

public class BootstrapOptions {

	/*
	 * Client options
	 */
	public static final String CLIENT_TCP_NO_DELAY = "tcpNoDelay";
	public static final String CLIENT_KEEP_ALIVE = "keepAlive";

	/*
	 * Server options
	 */
	public static final String SERVER_KEEP_ALIVE = "child.keepAlive";

}
