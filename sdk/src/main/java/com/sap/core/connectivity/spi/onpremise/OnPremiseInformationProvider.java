package com.sap.core.connectivity.spi.onpremise;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

/**
 * Interface that can be used for obtaining OnPremise information and
 * registering for OnPremise information change events.
 *
 */
public interface OnPremiseInformationProvider extends TunnelConsumableService
{
	/**
	 * Returns the OnPremise information for a given subaccount, if any.
	 *
	 * @param subaccountId ID of the subaccount
	 * @return the OnPremise information for the given subaccount
	 */
	public OnPremiseInformation getOnPremiseInformation(String subaccountId);
	
	/**
	 * Registers a new listener to receive notifications about changes in
	 * OnPremise Information. 
	 *
	 * @param listener the listener to be registered
	 */
	public void addListener(OnPremiseInformationListener listener);
	
	/**
	 * De-registers a listener so it will no longer be invoked for changes in OnPremise Information
	 *
	 * @param listener the listener to be de-registered
	 */
	public void removeListener(OnPremiseInformationListener listener);
}
