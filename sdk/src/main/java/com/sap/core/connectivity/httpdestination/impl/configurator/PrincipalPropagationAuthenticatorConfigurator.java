/*
 * Registered for PrincipalPropagation so that the authenticator lookup succeeds. Destinations of
 * that type get no TLS, connection manager or credential settings from this step.
 */
package com.sap.core.connectivity.httpdestination.impl.configurator;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpClientConfigurator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;

/**
 * Configurator for principal propagation; it leaves the client builder unchanged.
 */
public class PrincipalPropagationAuthenticatorConfigurator implements HttpClientConfigurator {

	@Override
	public void configure(HttpClientBuilderWrapper builder, HttpDestinationInfo destinationInfo)
			throws DestinationException {
	}
}
