package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import com.sap.core.connectivity.httpdestination.common.HttpDestinationContext;
import com.sap.core.connectivity.httpdestination.impl.DefaultHttpRequestExecutionCustomizer;

/**
 * Request execution customizer for OnPremise destinations. This class performs
 * a sanity check on the tunnel ID, assuring that the same instance of
 * <code>ConnectivityHttpRequestExecutionCustomizer</code> will not be used for
 * different tenants.
 * 
 */
public class ConnectivityHttpRequestExecutionCustomizer extends DefaultHttpRequestExecutionCustomizer {
	protected final ConnectivityContextInformationProvider contextInformationProvider;
	private final String tunnelId;

	/**
	 * @param contextInformationProvider
	 *            a provider which aids on retrieving additional information
	 *            about the context
	 */
	public ConnectivityHttpRequestExecutionCustomizer(
			final ConnectivityContextInformationProvider contextInformationProvider) {
		this.contextInformationProvider = contextInformationProvider;
		// The tunnel ID is captured once here, which binds this instance to the tenant current at
		// construction.
		this.tunnelId = contextInformationProvider.getTunnelId();

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void customizeRequest(final HttpDestinationContext context) {
		// Checked before any default customization runs, so a request from another tenant fails
		// first.
		checkTunnelId();
		super.customizeRequest(context);
	}

	private void checkTunnelId() {
		// A fresh tunnel ID is computed for every request and compared with the captured one.
		if (!this.tunnelId.equals(this.contextInformationProvider.getTunnelId())) {
			throw new IllegalArgumentException(
					"Same instance of HttpClient for OnPremise destinations cannot be used by different tenants. "
							+ "If you want to cache the HttpClient instance, use the user session.");
		}
	}

}
