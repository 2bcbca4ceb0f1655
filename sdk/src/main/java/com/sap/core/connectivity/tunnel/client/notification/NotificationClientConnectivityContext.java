/*
 * Client context that registers two message processors, one for metering packets and one for
 * response packets. The metering processor shares a MeteringDataSendScheduler with a
 * tunnel-registry listener that stops the scheduler for a tunnel when that tunnel's channel is
 * unregistered.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.core.context.DefaultClientConnectivityContext;
import com.sap.core.connectivity.tunnel.core.impl.context.TunnelChannelUnregisteredEvent;
import com.sap.core.connectivity.tunnel.core.impl.context.TunnelRegistryListenerAdapter;
import com.sap.core.connectivity.tunnel.core.impl.processing.ResponsePacketProcessor;
import com.sap.core.connectivity.tunnel.metering.DefaultMeteringMessagePacketFactory;
import com.sap.core.connectivity.tunnel.metering.MeteringMessagePacketFactory;
import com.sap.core.connectivity.tunnel.metering.client.MeteringDataSendScheduler;
import com.sap.core.connectivity.tunnel.metering.client.MeteringPacketClientProcessor;

/**
 * The {@link NotificationClientConnectivityContext} class configures the
 * packet processors for metering and response messages.
 * 
 */
public class NotificationClientConnectivityContext extends DefaultClientConnectivityContext {

	public NotificationClientConnectivityContext(ServiceRegistry serviceRegistry) {
		super(serviceRegistry);
	}

	/**
	 * Each call builds a new scheduler and metering processor and adds another registry listener.
	 */
	protected void initializeDefaultPacketProcessors() {

		// metering packets
		registerMessagePacketProcessor(12, createMeteringPacketProcessor());
		// response packets
		registerMessagePacketProcessor(100, new ResponsePacketProcessor(this));
	}

	private MeteringPacketClientProcessor createMeteringPacketProcessor() {

		// One factory instance is shared by the scheduler and the processor, so both create
		// metering packets the same way.
		MeteringMessagePacketFactory meteringMessagePacketFactory = new DefaultMeteringMessagePacketFactory(
				getMessagePacketFactory());
		MeteringDataSendScheduler scheduler = new MeteringDataSendScheduler(meteringMessagePacketFactory,
				serviceRegistry, tunnelRegistry);

		// Without this listener, the scheduler would receive no stop for a tunnel whose channel
		// has been unregistered.
		getTunnelRegistry().addListener(new TunnelRegistryListenerAdapter() {

			public void tunnelChannelUnregistered(TunnelChannelUnregisteredEvent event) {
				scheduler.stop(event.getTunnelId());
			}
		});

		return new MeteringPacketClientProcessor(meteringMessagePacketFactory, scheduler);
	}

}
