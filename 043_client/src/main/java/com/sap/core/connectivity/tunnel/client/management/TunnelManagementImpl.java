package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.tunnel.api.management.DirectTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.TunnelManagement;
import com.sap.core.connectivity.tunnel.api.management.TunnelOperator;
import com.sap.core.connectivity.tunnel.core.impl.context.ServiceRegistryImpl;

public class TunnelManagementImpl implements TunnelManagement {

    @Override
    public TunnelOperator createTunnelOperator(TunnelEndpoint tunnelEndpoint, String clientId) {
        // Each operator gets its own new registry, so services registered through one operator are
        // never seen by another.
        return new TunnelOperatorImpl(tunnelEndpoint, clientId, new ServiceRegistryImpl());
    }

    @Override
    public DirectTunnelOperator createDirectTunnelOperator(TunnelEndpoint tunnelEndpoint, String clientId) {
        // The direct operator is built without a service registry.
        return new DirectTunnelOperatorImpl(tunnelEndpoint, clientId);
    }
}
