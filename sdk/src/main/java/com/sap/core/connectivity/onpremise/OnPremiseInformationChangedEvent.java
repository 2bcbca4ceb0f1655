package com.sap.core.connectivity.onpremise;

/**
 * Indicates the on-premise information change of a particular subaccount as a result of changes in
 * the information about its connected Cloud Connectors or the exposed systems on them.
 * A change event is able to provide the on-premise information of the relevant subaccount as it looks after
 * the change (i.e. the new {@link OnPremiseInformation} object related to this subaccount)
 * and the tunnel id
 */

public interface OnPremiseInformationChangedEvent {
	
	public String getTunnelId();
	
	/**
	 * Holds the subaccount's information as it is after the change, not the earlier state.
	 */
	public OnPremiseInformation getOnPremiseInformation();
}
