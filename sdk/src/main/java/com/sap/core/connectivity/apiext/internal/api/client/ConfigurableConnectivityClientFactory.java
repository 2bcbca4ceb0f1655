/*
 * Client factory whose renew interval can be set after it is created.
 */
package com.sap.core.connectivity.apiext.internal.api.client;

public interface ConfigurableConnectivityClientFactory extends ConnectivityClientFactory {
	
	void setRenewInterval(int interval);
	
}
