package com.sap.core.connectivity.tunnel.api.management.k8s;

import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.oauth.OAuthServerPasswordGrantCredentials;

/**
 * An application tunnel endpoint that also exposes the OAuth password grant credentials of this
 * endpoint.
 */
public interface K8sTunnelEndpoint extends ApplicationTunnelEndpoint {

  /**
   * Gets the OAuth password grant credentials of this endpoint.
   * 
   * @return The OAuth credentials
   */
  OAuthServerPasswordGrantCredentials oAuthServerPasswordGrantCredentials();
}
