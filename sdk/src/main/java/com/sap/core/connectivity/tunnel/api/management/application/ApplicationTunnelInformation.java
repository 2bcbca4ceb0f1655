package com.sap.core.connectivity.tunnel.api.management.application;

import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;

import io.netty.channel.Channel;

import java.util.List;

/**
 * The ApplicationTunnelInformation interface provides information about the
 * application tunnel.
 */
public interface ApplicationTunnelInformation extends TunnelInformation {

	/**
	 * Gets the {@link ApplicationTunnelConnectionInformation} for all
	 * application specific connections (Channels) in this tunnel.
	 * 
	 * @return a list of all registered connections
	 */
	List<? extends ApplicationTunnelConnectionInformation> applicationConnectionInformation();

	/**
	 * Gets the {@link ApplicationTunnelConnectionInformation} for the
	 * requested connection (Channel)
	 * 
	 * @param channel
	 *            The channel to lookup the {@link ApplicationTunnelConnectionInformation}
	 *            for.
	 * @return The requested connection information
	 */
	ApplicationTunnelConnectionInformation applicationConnectionInformation(Channel channel);

}
