package com.sap.core.connectivity.onpremise;

import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import java.util.List;

/**
 * Provides operational operations on the Cloud Connector such as disconnect 
 *
 */
public interface OnPremiseOperator extends TunnelConsumableService{
	/**
	 * Closes all tunnel connection to the specific Cloud Connect with given location Id
	 * @param subaccountId the subaccount for which the Cloud Connector should be disconnected
	 * @param locationId the id of the Cloud Connect. In case of default null is passed
	 * @return the operation status.
	 */
	public OnPremiseOperationStatus disconnectAccount(String subaccountId, String locationId);
	
	/**
	 * Notifies about CA certificates that are about to expire.
	 * @param certInfos the certificates about to expire
	 */
	public void caCertsAboutToExpire(List<ConnectivityCACertificateInfo> certInfos);
}
