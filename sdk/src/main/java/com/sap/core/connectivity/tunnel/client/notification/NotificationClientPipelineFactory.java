/*
 * Builds the notification client's Netty pipeline by taking the tunnel client pipeline from the
 * superclass and inserting the notification event handler into it. The same handler instance is
 * added to every pipeline this factory returns.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.sap.core.connectivity.tunnel.client.TunnelClientHandshaker;
import com.sap.core.connectivity.tunnel.client.TunnelClientPipelineFactory;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.util.Timer;

/**
 * Pipeline factory for Notification client.
 */
public class NotificationClientPipelineFactory extends TunnelClientPipelineFactory {

	private final NotificationClientEventHandler notificationEventHandler;

	public NotificationClientPipelineFactory(ConnectivityContext connectivityContext, String tunnelId,
			TunnelClientHandshaker tunnelClientHandshaker, Timer defaultTimer, int idleTime,
			NotificationClientEventHandler notificationEventHandler) {
		super(connectivityContext, tunnelId, tunnelClientHandshaker, defaultTimer, idleTime);
		this.notificationEventHandler = notificationEventHandler;
	}

	@Override
	public ChannelPipeline getPipeline() throws Exception {
		//Notification events are handled right after protocol decoding
		ChannelPipeline pipeline = super.getPipeline();
		// Requires the superclass pipeline to contain a handler named protocolDecoder; Netty's
		// addAfter throws if that name is absent or if notificationClientEventHandler is already
		// present.
		pipeline.addAfter("protocolDecoder", "notificationClientEventHandler", this.notificationEventHandler);
		return pipeline;

	}

}
