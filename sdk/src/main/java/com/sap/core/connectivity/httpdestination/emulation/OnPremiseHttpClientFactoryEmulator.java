/*
 * Stands in for the on-premise HTTP client factory during local development, refusing every
 * request for an on-premise client.
 */
package com.sap.core.connectivity.httpdestination.emulation;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.common.onpremise.OnPremiseHttpClientFactory;

import org.apache.http.impl.client.DefaultHttpClient;

public class OnPremiseHttpClientFactoryEmulator implements OnPremiseHttpClientFactory
{
	@Override
	public DefaultHttpClient createHttpClient(final HttpDestinationInfo httpDestinationInf, final String destinationAccount)
	{
		// Both arguments are ignored. The exception is unchecked, so the local configurator's
		// configure method passes it on uncaught.
		throw new UnsupportedOperationException(
			"On Premise destinations will not work in the local development scenario."
				 + " PLease use this destination at the On-Demand side.");
	}
}
