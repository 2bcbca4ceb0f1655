/*
 * Holds the ConnectivityClientFactory in a static field, so every instance shares the value set by
 * the latest bind. Unbind clears it whatever argument is passed, and the getter returns null
 * before any bind or after an unbind.
 */
package com.sap.core.jpaas.security.utils.connection.impl;

import com.sap.core.connectivity.apiext.internal.api.client.ConnectivityClientFactory;

public class OsgiConnectivityClientFactoryRegistry implements ConnectivityClientFactoryRegistry {

	private static ConnectivityClientFactory connectivityClientFatory;

	@Override
	public ConnectivityClientFactory getConnectivityClientFactoryImplementation() {
		return connectivityClientFatory;
	}

	public void bindConnectivityClientFactory(ConnectivityClientFactory connectivityClientFactory) {
		OsgiConnectivityClientFactoryRegistry.connectivityClientFatory = connectivityClientFactory;
	}

	public void unbindConnectivityClientFactory(ConnectivityClientFactory connectivityClientFactory) {
		OsgiConnectivityClientFactoryRegistry.connectivityClientFatory = null;
	}
}
