/*
 * Configures the client for the two authentication types mapped to it,
 * ClientCertificateAuthentication and InternalSystemAuthentication. HTTPS destinations get both
 * the key store and the trust store enabled before the TLS setup is applied to the builder. Plain
 * HTTP destinations get a destination-specific connection manager instead.
 */
package com.sap.core.connectivity.httpdestination.impl.configurator;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpClientConfigurator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.impl.DestinationClientConnectionManager;
import com.sap.core.connectivity.httpdestination.impl.HttpsConfigurator;

final class ClientCertAuthenticatorConfigurator implements HttpClientConfigurator {
    @Override
    public void configure(HttpClientBuilderWrapper builder, HttpDestinationInfo destinationInfo)
            throws DestinationException {
        if (destinationInfo.isSecure()) {
            HttpsConfigurator configurator = new HttpsConfigurator(destinationInfo);
            // Enabling the key store is what separates this from the default configurator, which
            // enables only the trust store.
            configurator.useKeyStore();
            configurator.useTrustStore();
            configurator.configure(builder);
        } else {
            DestinationClientConnectionManager connectionManager = new DestinationClientConnectionManager(
                    destinationInfo);
            builder.setConnectionManager(connectionManager);
        }
    }
}
