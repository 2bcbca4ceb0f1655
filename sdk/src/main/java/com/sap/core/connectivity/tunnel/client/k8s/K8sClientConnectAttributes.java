package com.sap.core.connectivity.tunnel.client.k8s;

import com.sap.core.connectivity.tunnel.api.oauth.OAuthServerPasswordGrantCredentials;
import com.sap.core.connectivity.tunnel.client.application.ApplicationTunnelClientConnectAttributes;
import com.sap.core.connectivity.tunnel.client.reconnect.TunnelReconnectableClientConnectAttributes;

/**
 * K8S Tunnel client connect attributes.
 */
public interface K8sClientConnectAttributes extends ApplicationTunnelClientConnectAttributes, TunnelReconnectableClientConnectAttributes {

	/**
	 * Get OAuth 2.0 server credentials
	 * 
	 * @return the OAuth 2.0 server credentials
	 */
	OAuthServerPasswordGrantCredentials credentials();

}
