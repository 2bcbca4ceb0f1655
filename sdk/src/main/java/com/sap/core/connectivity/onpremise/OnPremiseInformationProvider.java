package com.sap.core.connectivity.onpremise;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * Provides information about the Cloud Connector(s) associated with a particular tunnel.
 * For each of those Cloud Connectors, the attributes of the Cloud Connector itself are provided, 
 * as well as the attributes of the systems exposed by that Cloud Connector.
 */
public interface OnPremiseInformationProvider extends TunnelConsumableService{
	
	/**
	 * Returns the on-premise information about all the Cloud Connectors associated with a specific tunnel
	 * @param tunnelId the id of the tunnel for which the on-premise information is queried
	 * @return the on-premise information about the associated Cloud Connectors.
	 */
	public OnPremiseInformation getOnPremiseInformation(String tunnelId);
	
	/**
	 * Adds a listener that listens to on-premise information changed events
	 * @param listener the listener for the events
	 */
	public void addListener(OnPremiseInformationListener listener);
	
	/**
	 * Removes a listener that listens to on-premise information changed events
	 * @param listener the listener for the events
	 */
	public void removeListener(OnPremiseInformationListener listener);
}
