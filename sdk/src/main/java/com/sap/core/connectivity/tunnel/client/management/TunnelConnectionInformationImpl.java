/*
 * An immutable record of one tunnel connection: application name and type, peer label and account
 * name as given to the constructor, plus the moment the object was created. The getters only
 * return these stored values.
 */
package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.tunnel.api.management.TunnelConnectionInformation;

import org.apache.log4j.Logger;

public class TunnelConnectionInformationImpl implements TunnelConnectionInformation {


	Logger logger = Logger.getLogger(TunnelConnectionInformationImpl.class);
	
	private final long startTime;
	private final String applicationName;
	private final String applicationType;
	private final String peerLabel;
	private final String accountName;
	
	public TunnelConnectionInformationImpl(String applicationName, String applicationType, String peerLabel, String accountName) {
		super();
		this.applicationName = applicationName;
		this.applicationType = applicationType;
		this.peerLabel = peerLabel;
		// getConnectTime returns this value, in milliseconds since the epoch as given by
		// System.currentTimeMillis, taken when the object is built rather than passed in.
		this.startTime = System.currentTimeMillis();
		this.accountName = accountName;		
	}

	public String getApplicationName() {
		return applicationName;
	}

	public String getApplicationType() {
		return applicationType;
	}

	@Override
	public String getPeerLabel() {
		return peerLabel;
	}

	public long getConnectTime() {
		return startTime;
	}
	
	public String getAccountName() {
		return accountName;
	}

	
}
