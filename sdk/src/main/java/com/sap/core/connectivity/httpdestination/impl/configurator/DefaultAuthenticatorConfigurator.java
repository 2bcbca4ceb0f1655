/*
 * Builds the connection setup shared by AppToAppSSO, NoAuthentication, SAPAssertionSSO and both
 * OAuth2 types. HTTPS destinations get a TLS setup that enables only the trust store. Any other
 * destination gets a DestinationClientConnectionManager built from the destination. No credentials
 * or headers are added here.
 */
package com.sap.core.connectivity.httpdestination.impl.configurator;

import com.sap.core.connectivity.api.DestinationException;
import com.sap.core.connectivity.httpdestination.common.HttpClientBuilderWrapper;
import com.sap.core.connectivity.httpdestination.common.HttpClientConfigurator;
import com.sap.core.connectivity.httpdestination.common.HttpDestinationInfo;
import com.sap.core.connectivity.httpdestination.impl.DestinationClientConnectionManager;
import com.sap.core.connectivity.httpdestination.impl.HttpsConfigurator;

final class DefaultAuthenticatorConfigurator implements HttpClientConfigurator {
    @Override
    public void configure(HttpClientBuilderWrapper builder, HttpDestinationInfo destinationInfo)
            throws DestinationException {
        if (destinationInfo.isSecure()) {
            HttpsConfigurator configurator = new HttpsConfigurator(destinationInfo);
            configurator.useTrustStore();
            configurator.configure(builder);
        } else {
            DestinationClientConnectionManager connectionManager = new DestinationClientConnectionManager(
                    destinationInfo);
            // Plain HTTP destinations still get a per-destination connection manager, whereas the
            // basic authentication path sets none.
            builder.setConnectionManager(connectionManager);
        }
    }
}
