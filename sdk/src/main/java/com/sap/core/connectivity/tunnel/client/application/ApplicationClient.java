package com.sap.core.connectivity.tunnel.client.application;

import com.sap.core.connectivity.tunnel.api.management.application.ApplicationTunnelConnectionInformation;

import io.netty.channel.Channel;

import java.util.List;

/**
 * Establishes a number of (application) tunnel connections to a tunnel server using the provided connect
 * attributes. All tunnel connections established using this instance will be represented as a list of
 * {@link ApplicationTunnelConnectionInformation} and provide information about the specific connection,
 * like the virtual connections running inside.
 */
public interface ApplicationClient<T extends ApplicationTunnelClientConnectAttributes> {
	
	/**
	 * Establish a given number of tunnel connections to a server using the provided connect attributes
	 * specific to the new tunnel connections. All connections established with this TunnelClient using
	 * the same tunnel id as specified in the connect attributes, will be treated as a single tunnel and
	 * the same amount of connections will be persisted for that id. An attempt to establish a different
	 * number of connections for the same id using the same tunnel client instance will be dropped.
	 * Once all connections for the tunnel are terminated, a new connection attempt for the same id
	 * can be initiated.
	 * 
	 * If the PCT server was heavily loaded, the provided number of connection attempts should be limited to
	 * a certain number depending on the amount of threads available in the scope of the component using this
	 * tunnel client.
	 * If the number of connection attempts was limited to this certain number a subsequent connect call
	 * must be initiated to establish the remaining outstanding connections.
	 * 
	 * The provided connect attributes will be propagated to each tunnel connection, except the network connect
	 * address which must be specific to each connection and because of redirection attemps.
	 * Multiple calls to this method with the same tunnel id using an existing tunnel client instance will
	 * consolidate the same tunnel connections for this id, thus appending the same amount of outstanding channels.
	 * Therefore the connect attributes must be consistent with the one initially supplied for this tunnel.
	 * 
	 * @param connectionCount number of tunnel connections
	 * @param connectAttributes connect attributes for the tunnel connection
	 */
	public void connect(final int connectionCount, T connectAttributes);
	
	/**
	 * This method disconnects all tunnel connections persisted by this tunnel client instance. After
	 * disconnecting, it is safe to initiate the connection for the same or another tunnel using this
	 * tunnel client instance.
	 */
	public void disconnect();
	
	/**
	 * Get all tunnel connection information, of all tunnels with a certain id, established by this tunnel
	 * client.
	 * 
	 * @return all tunnel connection information
	 */
	public List<? extends ApplicationTunnelConnectionInformation> connectionInformation(String tunnelId);
	
	/**
	 * Get detailed tunnel connection information for a specific tunnel with a given id.
	 * 
	 * @return tunnel connection information
	 */
	public ApplicationTunnelConnectionInformation connectionInformation(String tunnelId, Channel channel);
	
}
