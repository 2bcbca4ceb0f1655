package com.sap.core.connectivity.tunnel.core.impl.proxy.forwarding;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.tunnel.api.management.direct.PortUnavailableException;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.impl.proxy.AbstractProxyServer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;

/**
 * Proxy server that forwards client connections through a tunnel.
 */
public class ForwardingProxyServer extends AbstractProxyServer {

	/**
	 * Passed to the error handler of every client pipeline.
	 */
	private static final String PROXY_NAME = "forwarding-proxy";
	protected final String tunnelId;
	protected final String mappingId;
	private final ConnectionProtocol connectionProtocol;

	/**
	 * Instantiates new proxy server using a {@link ForwardingProxyChannelInitializer} as channel initializer.
	 * 
	 * @param portNumber
	 *            - port the proxy server listens on
	 * @param tunnelId
	 *            - ID of the tunnel to which connected clients are forwarded
	 * @param mappingId
	 *            - ID of the binding
	 * @param connectionProtocol
	 *            - protocol used by the client
	 * 
	 * @param connectivityContext
	 *            - connectivity context for this proxy
	 */
	public ForwardingProxyServer(int portNumber, String tunnelId, String mappingId,
			ConnectionProtocol connectionProtocol, ConnectivityContext connectivityContext) {
		super(portNumber, true, connectivityContext);
		this.tunnelId = tunnelId;
		this.mappingId = mappingId;
		this.connectionProtocol = connectionProtocol;
	}

	/**
	 * Logs the failure and rethrows the same exception. The rethrow compiles despite the broad
	 * catch because only PortUnavailableException or unchecked exceptions can reach it.
	 */
	@Override
	public int start() throws PortUnavailableException {
		try {
			return super.start();
		} catch (Exception ex) {
			log.error("Unable to start proxy server", ex);
			throw ex;
		}
	}

	/**
	 * Each call builds a new initializer and passes this proxy's name on for its error handler.
	 */
	@Override
	protected ChannelInitializer<Channel> createChannelInitializer() {
		return new ForwardingProxyChannelInitializer(tunnelId, mappingId, connectionProtocol, connectivityContext,
				getName());
	}

	@Override
	protected String getName() {
		return PROXY_NAME;
	}
}
