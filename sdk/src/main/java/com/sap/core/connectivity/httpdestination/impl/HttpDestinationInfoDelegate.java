/*
 * Returns destination info either from an instance fixed at construction or by asking the provider
 * afresh on each call, using the stored name and configuration provider. The account is taken once
 * in the constructor, and only when the configuration provider is an AccountConfigurationProvider;
 * otherwise it is null.
 */
package com.sap.core.connectivity.httpdestination.impl;

import com.sap.core.connectivity.api.DestinationNotFoundException;
import com.sap.core.connectivity.destinations.internal.api.AccountConfigurationProvider;
import com.sap.core.connectivity.destinations.internal.api.ConfigurationProvider;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

/**
 * Helper class reads HttpDestinationInfo objects from provider or static
 * destination.
 */
public class HttpDestinationInfoDelegate {

	private final String destinationName;
	private final String destinationAccount;
	private final HttpDestinationInfoProvider destinationInfoProvider;
	private final ConfigurationProvider configurationProvider;
	private final HttpDestinationInfo destinationInfo;

	public HttpDestinationInfoDelegate(String destinationName,
			ConfigurationProvider configurationProvider, HttpDestinationInfoProvider destinationInfoProvider) {
		super();
		this.destinationName = destinationName;
		this.configurationProvider = configurationProvider;
		this.destinationInfoProvider = destinationInfoProvider;
		// A null fixed info makes getHttpDestinationInfo always go through the provider.
		this.destinationInfo = null;
		if (configurationProvider instanceof AccountConfigurationProvider) {
			AccountConfigurationProvider accConfProv = (AccountConfigurationProvider) configurationProvider;
			this.destinationAccount = accConfProv.getDestinationAccount();
		} else {
			this.destinationAccount = null;
		}
	}

	/**
	 * Holds a ready-made info; the name, account and both providers stay null, so the provider is
	 * never consulted.
	 */
	private HttpDestinationInfoDelegate(HttpDestinationInfo destinationInfo) {
		this.destinationName = null;
		this.destinationAccount = null;
		this.configurationProvider = null;
		this.destinationInfoProvider = null;
		this.destinationInfo = destinationInfo;
	}

	public HttpDestinationInfo getHttpDestinationInfo() throws DestinationNotFoundException {
		if (destinationInfo != null) {
			return destinationInfo;
		}
		// Builds a new info on every call, and throws DestinationNotFoundException when the
		// configuration provider has no such name.
		return destinationInfoProvider.getHttpDestinationInfo(destinationName, configurationProvider);
	}

	public String getDestinationAccount() {
		return destinationAccount;
	}
}
