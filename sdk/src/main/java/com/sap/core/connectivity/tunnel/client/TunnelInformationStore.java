/*
 * Lets callers look up the tunnel attributes associated with a Netty channel.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.api.trust.TunnelAttributes;

import io.netty.channel.Channel;

/**
 * Stores TunnelInformation
 */
public interface TunnelInformationStore {
	TunnelAttributes getTunnelAttributes(Channel channel);
}
