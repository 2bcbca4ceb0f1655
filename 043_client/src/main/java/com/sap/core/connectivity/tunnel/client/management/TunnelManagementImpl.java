package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.tunnel.api.management.TunnelManagement;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.k8s.K8sTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.k8s.K8sTunnelOperator;
import com.sap.core.connectivity.tunnel.client.management.application.ApplicationTunnelOperatorImpl;
import com.sap.core.connectivity.tunnel.client.management.k8s.K8sTunnelOperatorImpl;
import com.sap.core.connectivity.tunnel.core.impl.context.ServiceRegistryImpl;

public class TunnelManagementImpl implements TunnelManagement {

    @Override
    public ApplicationTunnelOperator createApplicationTunnelOperator(ApplicationTunnelEndpoint endpoint, String clientId) {
        // Each operator gets its own new registry, so services registered through one operator are
        // never seen by another.
        return new ApplicationTunnelOperatorImpl(endpoint, clientId, new ServiceRegistryImpl());
    }

    @Override
    public DirectTunnelOperator createDirectTunnelOperator(DirectTunnelEndpoint endpoint, String clientId, String routingInfo) {
        // The routing information the tunnel was opened with, a serialized RoutingInformation XML
        // document, selects the tunnel server instance.
        return new DirectTunnelOperatorImpl(endpoint, clientId, routingInfo);
    }

    @Override
    public K8sTunnelOperator createK8sTunnelOperator(K8sTunnelEndpoint endpoint, String clientId) {
        return new K8sTunnelOperatorImpl(endpoint, clientId, new ServiceRegistryImpl());
    }
}
