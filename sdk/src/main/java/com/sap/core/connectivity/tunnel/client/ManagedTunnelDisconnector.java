/*
 * Closes tunnel channels whose attributes no longer pass the access check after the tunnel control
 * reports changed restrictions. start registers this object as a listener with the TunnelControl,
 * and stop removes it; both fetch that control from the service registry. On each notification it
 * asks the shared information store for the tunnel's channels and re-checks each one separately.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.spi.util.ChannelUtil;
import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.trust.TunnelControl;
import com.sap.core.connectivity.tunnel.api.trust.TunnelControlListener;

import io.netty.channel.Channel;

import java.text.MessageFormat;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.log4j.Logger;

class ManagedTunnelDisconnector implements TunnelControlListener {
	private final static Logger log = Logger.getLogger(ManagedTunnelDisconnector.class);

	private final ManagedTunnelClientInformationStore infoStore;
	private final ServiceRegistry serviceRegistry;
	/**
	 * Set only after the listener is added and cleared after it is removed; start and stop do not
	 * consult it.
	 */
	private final AtomicBoolean started = new AtomicBoolean(false);

	ManagedTunnelDisconnector(ManagedTunnelClientInformationStore infoStore, ServiceRegistry serviceRegistry) {
		this.infoStore = infoStore;
		this.serviceRegistry = serviceRegistry;
	}

	public boolean isStarted() {
		return started.get();
	}

	public void start() {
		getTunnelControl().addListener(this);
		started.set(true);
	}

	public void stop() {
		getTunnelControl().removeListener(this);
		started.set(false);
	}

	@Override
	public void accessRestrictionsChanged(String tunnelId) {
		// Iterates a copied snapshot, so entries removed from the store while channels close do
		// not disturb the loop.
		for (Map.Entry<Channel, ManagedTunnelConnectionAttributes> connectionAttributesEntry : infoStore.getConnectionAttributes(tunnelId).entrySet()) {
			if (!getTunnelControl().isTunnelAllowed(tunnelId, connectionAttributesEntry.getValue().getTunnelAttributes())) {
				Channel channel = connectionAttributesEntry.getKey();

				if (log.isDebugEnabled()) {
					log.debug(MessageFormat.format("Access restrictions changed, closing tunnel channel {0}", channel));
				}
				ChannelUtil.close(channel);
			}
		}
	}

	/**
	 * Looked up on every call rather than cached, so each call uses whatever TunnelControl the
	 * registry returns at that moment.
	 */
	private TunnelControl getTunnelControl() {
		return serviceRegistry.getService(TunnelControl.class);
	}

}
