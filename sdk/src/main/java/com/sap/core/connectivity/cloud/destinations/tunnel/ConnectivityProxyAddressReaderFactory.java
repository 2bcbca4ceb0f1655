/*
 * Hands out a proxy address reader that reads system properties. It is created on the first call,
 * and this factory instance returns that same object on every later call.
 */
package com.sap.core.connectivity.cloud.destinations.tunnel;

import com.sap.core.connectivity.cloud.destinations.tunnel.utils.SystemPropertyConnectivityProxyAddressReader;

public class ConnectivityProxyAddressReaderFactory {

	private SystemPropertyConnectivityProxyAddressReader propertyConnectivityProxyAddressReader;

	public ConnectivityProxyAddressReader getConnectivityProxyAddressReader() {
		if (this.propertyConnectivityProxyAddressReader == null) {
			propertyConnectivityProxyAddressReader = new SystemPropertyConnectivityProxyAddressReader();
		}
		return this.propertyConnectivityProxyAddressReader;
	}
}
