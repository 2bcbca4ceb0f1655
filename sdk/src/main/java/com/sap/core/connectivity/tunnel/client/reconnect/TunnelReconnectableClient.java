package com.sap.core.connectivity.tunnel.client.reconnect;

import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.TunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.TunnelStateEvent;
import com.sap.core.connectivity.tunnel.api.management.TunnelStateListener;
import com.sap.core.connectivity.tunnel.client.ConnectListener;
import com.sap.core.connectivity.tunnel.client.TunnelClient;
import com.sap.core.connectivity.tunnel.client.management.TunnelStateEventImpl;
import com.sap.core.connectivity.tunnel.core.handshake.ClientConflictHandshakeException;

import io.netty.util.concurrent.DefaultEventExecutor;
import io.netty.util.concurrent.DefaultThreadFactory;
import io.netty.util.concurrent.EventExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

/**
 * Tunnel reconnectable client. 
 * <p> Besides the functionality of the reconnectable client such as disconnect and reconnect, tunnel reconnectable clients might also handle the tunnel lifecycle events, such as:
 * <ul>
 *   <li> open a tunnel channel
 *   <li> close a tunnel chanel
 *   <li> lost of a tunnel channel
 *   <li> reconnect of a tunnel channel
 * </ul>
 * 
 * The {@link #tunnelInformation()} exposes the tunnel state and provides more information.
 * 
 * 
 */
abstract public class TunnelReconnectableClient<T extends TunnelReconnectableClientConnectAttributes> extends AbstractReconnectableClient<T> {

	private static final Logger log = Logger.getLogger(TunnelReconnectableClient.class);
	
	
	private final TunnelInformation tunnelInformation = new TunnelInformationImpl();
	
	private final List<TunnelStateListener> listeners = new ArrayList<TunnelStateListener>();
	
	/**
	 * Created lazily on the first event. It is shut down and cleared on DISCONNECTED, so a later
	 * connect creates a new one.
	 */
	private EventExecutor tunnelEventExecutor;
	
	protected TunnelReconnectableClient(TunnelClient<T> client) {
		this(client, client.configuration());
	}
	
	private TunnelReconnectableClient(TunnelClient<T> client, TunnelConfiguration configuration) {
		this(client, configuration.getClientMaxReconnectAttempts(), configuration.getClientInitialReconnectDelay());
	}
	
	private TunnelReconnectableClient(TunnelClient<T> client, int maxReconnectAttempts, int initialReconnectDelay) {
		super(client, maxReconnectAttempts, initialReconnectDelay);
	}
	
	@Override
	protected TunnelClient<T> client() {
		return (TunnelClient<T>)super.client();
	}
	
	@Override
	protected void stateChanged(State oldState, State newState) {
		// notify listeners
		try {
			// Assumes every State name also exists in TunnelInformation.State. Otherwise valueOf
			// throws, and the exception is only logged.
			fireTunnelEvent(new TunnelStateEventImpl(TunnelInformation.State.valueOf(newState.name()), connectAttributes().tunnelId()));
		}
		catch(Exception ex) {
			log.warn("Exception while firing tunnel state event:", ex);
		}
		// if this client is not going to use the event executor anymore, destroy it
		if(newState.equals(State.DISCONNECTED)) {
			// Zero quiet period and a one-second timeout. The DISCONNECTED event was submitted
			// just before this shutdown.
			tunnelEventExecutor.shutdownGracefully(0, 1, TimeUnit.SECONDS);
			tunnelEventExecutor = null;
		}		
	}
	
	@Override
	protected void prepareConnect(int connectionCount, T attributes, ConnectListener<T> listener) {
		// Every new connect resolves the server address again.
		attributes.refreshServerAddress();
	}
	
	@Override
	protected void prepareReconnect() {
		// Reconnects while still CONNECTED replace only some channels, and they keep the address
		// the open channels use.
		if(state().equals(State.RECONNECTING)) {
			// on reconnect, refresh the server address only after the connection was lost
			connectAttributes().refreshServerAddress();
		}
	}
	
	/**
	 * Returns the tunnel information of this client.
	 */
	public TunnelInformation tunnelInformation() {
		return tunnelInformation;
	}
	
	/**
	 * Add a tunnel state listener.
	 */
	public void addListener(TunnelStateListener listener) {
		synchronized (listeners) {
			listeners.add(listener);
		}
	}

	/**
	 * Remove a tunnel state listener.
	 */
	public void removeListener(TunnelStateListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);
		}
	}
	
	/**
	 * Called from setState, which always runs under the client's monitor, so the lazy creation is
	 * not raced.
	 */
	private void fireTunnelEvent(TunnelStateEvent event) {
		if(tunnelEventExecutor == null) {
			tunnelEventExecutor = new DefaultEventExecutor(new DefaultThreadFactory("tunnel-event-notifier"));
		}
		// use a single thread to notify all listeners for a single event
		// any 2 consecutive events must be notified in order, e.g.: the notification of connected event should alway run before the disconnect event
		tunnelEventExecutor.execute(new TunnelEventFiringRunnable(event));
	}
	
	private class TunnelEventFiringRunnable implements Runnable {
		
		private final TunnelStateEvent event;
		private final List<TunnelStateListener> notifyListeners;
		
		/**
		 * Listeners added after this event was fired are not notified of it.
		 */
		private TunnelEventFiringRunnable(TunnelStateEvent event) {
			this.event = event;
			// store the listeners to notify the event to, to be able to notify all of them even if they get removed during the notification
			synchronized (listeners) {
				notifyListeners = new ArrayList<TunnelStateListener>(listeners);
			}
		}

		@Override
		public void run() {
			// A failing listener is logged and skipped, so the remaining listeners are still
			// notified.
			for (TunnelStateListener listener : notifyListeners) {
				try {
					listener.stateChanged(event);
				}
				catch(Exception ex) {
					log.warn("Exception while notifying tunnel state listener:", ex);
				}
			}
		}
	}
	
	private class TunnelInformationImpl implements TunnelInformation {
		
		@Override
		public State state() {
			// Relies on the client State names matching TunnelInformation.State names.
			return State.valueOf(TunnelReconnectableClient.this.state().name());
		}

		@Override
		public Throwable error() {
			return connectError();
		}
		
		@Override
		public Reason reason() {
			// Null when there is no error. Only a client conflict during handshake gets its own
			// reason.
			Throwable error = error();
			if(error != null) {
				if(error instanceof ClientConflictHandshakeException) {
					return Reason.CLIENT_CONFLICT;
				}
				else {
					return Reason.UNKNOWN;
				}
			}
			return null;
		}
		
		@Override
		public long connectTime() {
			return TunnelReconnectableClient.this.connectTime();
		}
	}
	
}
