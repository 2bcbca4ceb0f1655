package com.sap.core.connectivity.spi.onpremise;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * Service that holds the information about all currently opened Cloud Connector
 * tunnels. The service also informs registered parties about closed tunnels or
 * tunnels that have changed their status
 */
public interface OnPremiseInfoStorage extends TunnelConsumableService
{

	/**
	 * Stores a new On Premise info to the storage.
	 * 
	 * @param tunnelId The tunnelId of the Tunnel to which this on premise info belongs
	 * @param onPremiseInfo The full OnPremiseInformation stored for a tunnel
	 */
	public void addOnPremiseInfo(final String tunnelId, final OnPremiseInformation onPremiseInfo);
	
	/**
	 * Get the on premise information
	 * 
	 * @param tunnelId The id of the tunnel
	 * @return On premise information for the tunnel or null if no such tunnel is open
	 */
	public OnPremiseInformation getOnPremiseInfo(final String tunnelId);
	
	/**
	 * Removes on premise information for closed tunnel and informs all interested parties about the change
	 * 
	 * @param tunnelId The id of the tunnel
	 */
	public void removeOnPremiseInfo(final String tunnelId);

	/**
	 * Registers a tunnel event listener for TunnelEvents
	 * 
	 * @param listener the listener to register
	 */
	public void addListener(TunnelEventListener listener);
	
	/**
	 * De-registers a tunnel event listener
	 * 
	 * @param listener the listener to de-register
	 */
	public void removeListener(TunnelEventListener listener);
	
}
