package com.sap.core.connectivity.tunnel.api.management.direct;

import com.sap.core.connectivity.tunnel.api.management.TunnelConnectionInformation;
import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;

import io.netty.channel.Channel;

import java.util.List;

/**
 * The DirectTunnelInformation interface provides information about the direct
 * tunnel.
 */
public interface DirectTunnelInformation extends TunnelInformation {

	/**
	 * Gets the {@link TunnelConnectionInformation} for all Direct connections
	 * (Channels) in this tunnel.
	 * 
	 * @return a list of all registered connections
	 */
	List<? extends TunnelConnectionInformation> connectionInformation();

	/**
	 * Gets the {@link TunnelConnectionInformation} for the requested
	 * connection.
	 * 
	 * @param connection
	 *            The connection object to lookup the {@link TunnelConnectionInformation}
	 *            for.
	 * @return The requested connection information
	 */
	TunnelConnectionInformation connectionInformation(Channel connection);

}
