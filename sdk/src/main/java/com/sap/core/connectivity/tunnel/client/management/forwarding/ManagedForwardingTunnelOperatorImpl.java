/*
 * Forwarding operator that gets its forwarding attributes by sending a request over the registered
 * tunnel for the endpoint's tunnel id. It then parses the XML in the reply. The request carries
 * the tunnel id and the target endpoint, and the wait for the reply is bounded by the configured
 * routing-info timeout.
 */
package com.sap.core.connectivity.tunnel.client.management.forwarding;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.spi.protocol.MessagePacket;
import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.client.forwarding.ForwardingClient;
import com.sap.core.connectivity.tunnel.client.notification.NotificationConnectivityContext;
import com.sap.core.connectivity.tunnel.core.Tunnel;
import com.sap.core.connectivity.tunnel.core.TunnelRequestFuture;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.routing.ForwardingTunnelConnectionAttributes;
import com.sap.core.connectivity.tunnel.core.util.XMLUtils;

import java.text.MessageFormat;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class ManagedForwardingTunnelOperatorImpl extends ForwardingTunnelOperatorImpl {
	
	private static final Logger log = Logger.getLogger(ManagedForwardingTunnelOperatorImpl.class);
	
	/**
	 * Supplies the tunnel registry and the packet factory used to send the request.
	 */
	protected final NotificationConnectivityContext notificationContext;
	
	public ManagedForwardingTunnelOperatorImpl(ManagedForwardingTunnelEndpointImpl endpoint, String clientId,
			ConnectivityContext context, NotificationConnectivityContext notificationContext) {
		super(endpoint, clientId, context);
		this.notificationContext = notificationContext;
	}
	
	public ManagedForwardingTunnelOperatorImpl(ManagedForwardingTunnelEndpointImpl endpoint,
			ConnectivityContext context, NotificationConnectivityContext notificationContext, ForwardingClient client) {
		super(endpoint, context, client);
		this.notificationContext = notificationContext;
	}

	/**
	 * ConnectionFailedException must be unchecked here, because the overridden method declares no
	 * exceptions. Each failure below is therefore a RuntimeException, which the parent's provider
	 * caches and rethrows until reset.
	 */
	@Override
	protected ForwardingTunnelConnectionAttributes retrieveForwardingAttributes() throws ConnectionFailedException {
		try{
			// The tunnel is looked up by the endpoint's own id, not by the forwarding tunnel id
			// carried in the reply.
			Tunnel tunnel = notificationContext.getTunnelRegistry().getTunnel(this.endpoint.tunnelId());
			
			MessagePacket packet = notificationContext.getMessagePacketFactory().createRequestPacket("notification", 7);
			packet.setProperty("tunnelId", endpoint.tunnelId());
			packet.setProperty("forwardingTunnelEndpoint", this.targetEndpoint());
			
			TunnelRequestFuture future = tunnel.writeRequest(packet);
	
			if(log.isDebugEnabled()){
				log.debug(MessageFormat.format("Sent open forwarding tunnel request for tunnel endpoint \"{0}\" ", endpoint));
			}
			
			
			// Wait for the response to the open forwarding tunnel request
			if(!future.awaitUninterruptibly(this.tunnelConfiguration.getForwardingTunnelRoutingInfoTimeoutInSeconds(), TimeUnit.SECONDS)){
				// Reached when the uninterruptible wait runs out: the pending request is
				// cancelled, and the message reports the configured timeout in seconds.
				future.cancel(true);
				throw new ConnectionFailedException(MessageFormat.format("Forwarding tunnel was not established within {0} seconds", this.tunnelConfiguration.getForwardingTunnelRoutingInfoTimeoutInSeconds()));
			}
	
			// A completed but failed future passes its cause into the ConnectionFailedException.
			if (!future.isSuccess()) {
				throw new ConnectionFailedException(MessageFormat.format("Unable to establish forwarding tunnel to endpoint \"{0}\"", endpoint), future.cause());
			}
	
			MessagePacket response = future.response();
			// A "message" property in the reply marks a refusal, and its text becomes the
			// exception message.
			String errorMessage = response.getProperty("message");
			if (errorMessage != null) {
				throw new ConnectionFailedException(errorMessage);
			}
	
			// Without a refusal, the attributes are read from the XML carried in the
			// "forwardingTunnelAttributes" property.
			String dbTunnelAttributesXML = response.getProperty("forwardingTunnelAttributes");
	
			return XMLUtils.deserializeFromXml(ForwardingTunnelConnectionAttributes.class,
									 dbTunnelAttributesXML);
		} catch (NoChannelsAvailableException ex) {
			throw new ConnectionFailedException("Internal error", ex);
		}
	}

}
