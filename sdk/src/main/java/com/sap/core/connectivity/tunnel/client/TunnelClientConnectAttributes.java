package com.sap.core.connectivity.tunnel.client;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

/**
 * An extension of the {@link ConnectAttributes} interface. Implementations of this interface contain
 * additional information for the destination or tunnel that will be used at the target system.
 */
public interface TunnelClientConnectAttributes extends ConnectAttributes
{
	String tunnelId();

	SSLContext sslContext() throws GeneralSecurityException;
}
