/*
 * Describes where a client handshake connects: the target socket address, the TLS context and the
 * HTTPS proxy.
 */
package com.sap.core.connectivity.tunnel.client.handshake;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public interface ClientHandshakeEndpoint {

	InetSocketAddress address();
	
	SSLContext sslContext() throws GeneralSecurityException;

	HTTPSProxy proxy();

}
