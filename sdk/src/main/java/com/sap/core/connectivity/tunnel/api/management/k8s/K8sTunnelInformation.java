package com.sap.core.connectivity.tunnel.api.management.k8s;

import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelInformation;

/**
 * The K8sTunnelInformation interface provides information about the K8s
 * tunnel.
 */
public interface K8sTunnelInformation extends ApplicationTunnelInformation {

  /**
   * Returns plain TunnelInformation, not the ApplicationTunnelInformation type this interface
   * itself extends.
   */
  TunnelInformation applicationTunnelInformation();

}
