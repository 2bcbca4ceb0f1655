/*
 * Wires up the cloud runtime's destination service. On activation it builds an authenticator
 * provider from an internal-system and a principal-propagation authenticator, and a headers
 * provider from the inherited authentication and passport header providers. It then combines the
 * two into the destination info provider installed on the base service. On-premise destinations
 * get a configurator built from their info delegate.
 */
package com.sap.core.connectivity.httpdestination.runtime;

import com.sap.core.connectivity.httpdestination.common.onpremise.OnPremiseConfigurator;
import com.sap.core.connectivity.httpdestination.impl.AbstractHttpDestinationService;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationAuthenticatorProvider;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationHeadersProvider;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationInfoDelegate;
import com.sap.core.connectivity.httpdestination.impl.HttpDestinationInfoProvider;
import com.sap.core.connectivity.httpdestination.runtime.onpremise.OnPremiseConfiguratorImpl;
import com.sap.core.connectivity.httpdestination.runtime.onpremise.PrincipalPropagationAuthenticator;
import com.sap.core.connectivity.httpdestination.runtime.system.InternalSystemAuthenticator;

/**
 * Cloud-specific implementation of connectivity http destination
 * service.
 *
 */
public class CloudHttpDestinationService extends AbstractHttpDestinationService {

    @Override
    protected void activate() {
        // Both authenticators are fixed here; the provider is what later chooses between them for
        // each destination.
        HttpDestinationAuthenticatorProvider authenticatorProvider = new HttpDestinationAuthenticatorProvider(
                new InternalSystemAuthenticator(), new PrincipalPropagationAuthenticator());
        HttpDestinationHeadersProvider headersProvider = new HttpDestinationHeadersProvider(getAuthenticationHeaderProvider(), 
        		getSapPassportHeaderProvider());
        HttpDestinationInfoProvider destinationInfoProvider = new HttpDestinationInfoProvider(authenticatorProvider,
                headersProvider);
        // Set last, once both collaborators exist, so the base service never sees a half-built
        // provider.
        setDestinationInfoProvider(destinationInfoProvider);
    }

    @Override
    public OnPremiseConfigurator getOnPremiseConfigurator(HttpDestinationInfoDelegate infoDelegate) {
        // A new configurator is built on each call. Its constructor reads the destination info
        // through the delegate straight away, so a destination that cannot be found shows up here
        // as an IllegalStateException.
        return new OnPremiseConfiguratorImpl(infoDelegate, authenticationHeaderProvider);
    }
}
