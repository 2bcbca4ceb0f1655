package com.sap.core.connectivity.onpremise;

/**
 * Interface of listener functions for events related to changes of the on-premise information about a subaccount.
 */
public interface OnPremiseInformationListener {
	/**
	 * Callback method invoked whenever the on-premise information about a
	 * subaccount changes as a result of a change in the attributes of the Cloud Connectors that are connected to that subaccount or a change in the systems exposed by these Cloud Connectors.
	 * 
	 * @param event
	 *            - defines the subaccount and the new information
	 */
	public void onPremiseInformationChanged(OnPremiseInformationChangedEvent event);
}
