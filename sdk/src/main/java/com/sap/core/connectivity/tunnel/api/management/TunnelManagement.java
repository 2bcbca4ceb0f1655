/*
 * Factory for tunnel operators, with one method for each endpoint kind: application, direct and
 * Kubernetes. Each method takes the endpoint to connect to and a consumer id.
 */
package com.sap.core.connectivity.tunnel.api.management;

import com.sap.core.connectivity.tunnel.api.TunnelProvidedService;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.k8s.K8sTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.k8s.K8sTunnelOperator;

public interface TunnelManagement extends TunnelProvidedService {

  ApplicationTunnelOperator createApplicationTunnelOperator(ApplicationTunnelEndpoint endpoint, String consumerId);

  /**
   * Only this variant also binds the operator to a subaccount, in addition to the consumer id.
   */
  DirectTunnelOperator createDirectTunnelOperator(DirectTunnelEndpoint endpoint, String consumerId, String subaccount);

  K8sTunnelOperator createK8sTunnelOperator(K8sTunnelEndpoint endpoint, String consumerId);
}
