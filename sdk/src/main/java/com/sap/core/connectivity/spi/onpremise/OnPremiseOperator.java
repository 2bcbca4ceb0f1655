package com.sap.core.connectivity.spi.onpremise;

import com.sap.core.connectivity.spi.onpremise.notification.OnPremiseNotification;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableService;

import java.util.List;

	/**
	 * Interface that can be used by subscribers to OnPremise information, so that
	 * the subscriber can signal particular commands to the respective OnPremise
	 * agent.
	 *
	 */
	public interface OnPremiseOperator extends TunnelConsumableService {
		
		/**
		 * Sends a command to the SCC to disconnect all tunnels associated with the subaccountId
		 * @param subaccountId
		 * @param initiatorId
		 * @return the status of the disconnect operation
		 */
		public OnPremiseOperationStatus disconnectAccount(final String subaccountId, final String initiatorId);
		
		/**
		 * Entries with the same serial number and subject DN count as equal in sets or lookups,
		 * whatever their expiration time.
		 */
		public void caCertsAboutToExpire(final List<ConnectivityCACertificateInfo> caInfoList);
		
		public void notificationReceived(final OnPremiseNotification notification);

	}
