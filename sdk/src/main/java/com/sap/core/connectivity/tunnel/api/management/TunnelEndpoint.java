/*
 * Describes a tunnel target: its id, socket address, HTTPS proxy, and an SSL context whose
 * creation may throw GeneralSecurityException.
 */
package com.sap.core.connectivity.tunnel.api.management;

import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

public interface TunnelEndpoint {

  String tunnelId();

  InetSocketAddress address();

  HTTPSProxy httpsProxy();

  SSLContext sslContext() throws GeneralSecurityException;
}
