package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;

import java.net.InetSocketAddress;

/**
 * Implementation of this interface represents the endpoint that will be connected to.
 * <p>
 * It specifies necessary properties like proxy and address
 */
public interface ConnectAttributes
{
	/**
	 * Target endpoint; proxy() supplies the HTTPS proxy settings used alongside it.
	 */
	InetSocketAddress serverAddress();

	HTTPSProxy proxy();
}
