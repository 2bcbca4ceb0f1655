/*
 * Extends the default connectivity context by filling its processor table with a metering
 * processor under key 10 and a response processor under key 100. The metering processor and a
 * metering send scheduler share one metering packet factory built on the context's message packet
 * factory.
 */
package com.sap.core.connectivity.tunnel.client.notification;

import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.core.context.DefaultConnectivityContext;
import com.sap.core.connectivity.tunnel.core.impl.context.TunnelChannelUnregisteredEvent;
import com.sap.core.connectivity.tunnel.core.impl.context.TunnelRegistryListenerAdapter;
import com.sap.core.connectivity.tunnel.core.impl.processing.ResponsePacketProcessor;
import com.sap.core.connectivity.tunnel.metering.DefaultMeteringMessagePacketFactory;
import com.sap.core.connectivity.tunnel.metering.MeteringMessagePacketFactory;
import com.sap.core.connectivity.tunnel.metering.client.MeteringDataSendScheduler;
import com.sap.core.connectivity.tunnel.metering.client.MeteringPacketClientProcessor;

public class NotificationConnectivityContext extends DefaultConnectivityContext {

	public NotificationConnectivityContext(ServiceRegistry serviceRegistry) {
		super(serviceRegistry);
	}

	@Override
	protected void initializeDefaultPacketProcessors() {
		messagePacketProcessors.put(10, createMeteringPacketProcessor());
		messagePacketProcessors.put(100, new ResponsePacketProcessor(this));
	}

	private MeteringPacketClientProcessor createMeteringPacketProcessor() {
		MeteringMessagePacketFactory meteringMessagePacketFactory = new DefaultMeteringMessagePacketFactory(getMessagePacketFactory());
		final MeteringDataSendScheduler scheduler = new MeteringDataSendScheduler(meteringMessagePacketFactory, this.serviceRegistry, this.tunnelRegistry);
		// Stops the scheduler for a tunnel when that tunnel's channel is unregistered; the
		// listener captures the same final scheduler instance that the returned processor uses.
		getTunnelRegistry().addListener(new TunnelRegistryListenerAdapter() {
			@Override
			public void tunnelChannelUnregistered(TunnelChannelUnregisteredEvent event) {
				scheduler.stop(event.getTunnelId());
			}
		});
		return new MeteringPacketClientProcessor(meteringMessagePacketFactory, scheduler);
	}

}
