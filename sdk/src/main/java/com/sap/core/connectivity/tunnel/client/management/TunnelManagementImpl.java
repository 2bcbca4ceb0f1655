package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.tunnel.api.management.TunnelManagement;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.k8s.K8sTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.k8s.K8sTunnelOperator;

public class TunnelManagementImpl implements TunnelManagement {

    /**
     * The application and k8s operators of this part rest on a tunnel client generation whose
     * base classes are not in this build (README, "Left out of the build").
     */
    @Override
    public ApplicationTunnelOperator createApplicationTunnelOperator(ApplicationTunnelEndpoint endpoint, String clientId) {
        throw new UnsupportedOperationException("Application tunnel operators are not part of this build");
    }

    @Override
    public DirectTunnelOperator createDirectTunnelOperator(DirectTunnelEndpoint endpoint, String clientId, String routingInfo) {
        // The direct operator is built without a service registry. The routing information the
        // tunnel was opened with, a serialized RoutingInformation XML document, selects the
        // tunnel server instance.
        return new DirectTunnelOperatorImpl(endpoint, clientId, routingInfo);
    }

    @Override
    public K8sTunnelOperator createK8sTunnelOperator(K8sTunnelEndpoint endpoint, String clientId) {
        throw new UnsupportedOperationException("K8s tunnel operators are not part of this build");
    }
}
