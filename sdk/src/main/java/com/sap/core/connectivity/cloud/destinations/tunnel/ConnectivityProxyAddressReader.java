/*
 * Supplies the socket address of the proxy through which tunnel connections are opened.
 */
package com.sap.core.connectivity.cloud.destinations.tunnel;

import java.net.InetSocketAddress;

public interface ConnectivityProxyAddressReader {

	InetSocketAddress getConnectivityProxyAddress();
}
