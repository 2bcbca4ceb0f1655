/*
 * Turns a closed tunnel channel into a DISCONNECTED state event for the tunnel's id and delivers
 * it to every registered listener. Each close starts a new thread to do the delivery, so the
 * closing thread does not wait for listeners to finish.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.api.management.TunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.TunnelStateListener;
import com.sap.core.connectivity.tunnel.client.management.TunnelStateEventImpl;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

import io.netty.channel.Channel;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.apache.log4j.Logger;

/**
 * A direct tunnel client.
 *
 * This client allows the opening and closing of tunnels from the on-premise.
 *
 */
public class DirectTunnelClient extends AbstractTunnelClient<DirectTunnelConnectionAttributes> {

	private static final Logger log = Logger.getLogger(DirectTunnelClient.class);
	/**
	 * Copy-on-write set: adding a listener twice keeps only one copy, and each delivery loop walks
	 * a snapshot, so listeners may be added or removed while an event is being delivered.
	 */
	private final Set<TunnelStateListener> listeners = new CopyOnWriteArraySet<TunnelStateListener>();

	public DirectTunnelClient(TunnelEndpoint endpoint, String clientId, ConnectivityContext connectivityContext) {
		super(endpoint, clientId, connectivityContext);
	}

	@Override
	protected void tunnelClosed(Channel channel, DirectTunnelConnectionAttributes attributes) {
		fireTunnelCloseEvent(attributes.getTunnelId());
	}

	public void addListener(TunnelStateListener listener) {
		listeners.add(listener);
	}

	public void removeListener(TunnelStateListener listener) {
		listeners.remove(listener);
	}

	private void fireTunnelCloseEvent(final String tunnelId) {

		// The name is built from the calling thread's name, e.g. "worker-1" gives
		// "worker-1-tunnel-close-event-thread".
		Thread closeNotifyThread = new Thread(String.format("%s-tunnel-close-event-thread", Thread.currentThread()
				.getName())) {

			@Override
			public void run() {
				for (TunnelStateListener listener : listeners) {
					// Catching per listener means one failing listener does not keep the later
					// ones from hearing about the close.
					try {
						listener.stateChanged(new TunnelStateEventImpl(TunnelInformation.State.DISCONNECTED, tunnelId));
					} catch (RuntimeException e) {
						log.error("Firing tunnel close event threw an exception", e);
					}
				}
			}

		};
		closeNotifyThread.start();
	}

}
