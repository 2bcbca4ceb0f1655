/*
 * Manages one forwarding tunnel: it connects a DirectTunnelClient with attributes obtained
 * beforehand, starts local proxies onto the tunnel's mapped remote ports, and reconnects on its
 * own after the client reports the tunnel closed. The state held in
 * ForwardingTunnelInformationImpl gates every operation, and all state changes run under
 * safetyLock. On connect a ReconnectingListener is attached to the client. When it fires,
 * scheduleReconnect hands the work to a ReconnectScheduler that was given this object as its
 * Reconnectable. reconnect then reopens only the connections missing from the count last
 * requested.
 */
package com.sap.core.connectivity.tunnel.client.management;

import com.sap.core.connectivity.spi.NoChannelsAvailableException;
import com.sap.core.connectivity.tunnel.api.TunnelConsumableServices;
import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.ForwardingTunnel;
import com.sap.core.connectivity.tunnel.api.management.ForwardingTunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.PortUnavailableException;
import com.sap.core.connectivity.tunnel.api.management.ProxyManagement;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.TunnelStateListener;
import com.sap.core.connectivity.tunnel.client.DirectTunnelClient;
import com.sap.core.connectivity.tunnel.client.DirectTunnelConnectionAttributes;
import com.sap.core.connectivity.tunnel.client.reconnect.MaxReconnectAttemptsExceededException;
import com.sap.core.connectivity.tunnel.client.reconnect.ReconnectScheduler;
import com.sap.core.connectivity.tunnel.client.reconnect.Reconnectable;
import com.sap.core.connectivity.tunnel.core.Tunnel;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.impl.proxy.ProxyManagementImpl;
import com.sap.core.connectivity.tunnel.core.routing.ForwardingTunnelConnectionAttributes;

import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.log4j.Logger;

class ForwardingTunnelImpl implements ForwardingTunnel, Reconnectable {

	private static final Logger log = Logger.getLogger(ForwardingTunnelImpl.class);

	/**
	 * Supplied at construction. A null value makes startProxy and getRemotePorts throw
	 * IllegalStateException and makes getConnectionCount report 0.
	 */
	protected ForwardingTunnelConnectionAttributes connectionAttributes;
    
	private final DirectTunnelClient tunnelClient;
	private final String endpoint;
	private final ProxyManagement proxyManagement;
	/**
	 * The single state holder for this tunnel. Within this class it is changed only while
	 * safetyLock is held, and getInformation returns it directly.
	 */
	private final ForwardingTunnelInformationImpl information = new ForwardingTunnelInformationImpl();

	private final ReconnectScheduler reconnectScheduler;
	private final TunnelStateListener tunnelStateListener;
	private final TunnelConfiguration configuration;

    private final ConnectivityContext context;
	// Connection count requested by the last connect; a reconnect restores the missing part of it
	private int requestedConnectionCount;

	/**
	 * The lock is reentrant because connect calls reconnect, and reconnect calls
	 * scheduleReconnect, while the same thread already holds it.
	 */
	private final Lock safetyLock = new ReentrantLock();

	ForwardingTunnelImpl(DirectTunnelClient tunnelClient, ConnectivityContext context, String endpoint,
    		ForwardingTunnelConnectionAttributes connectionAttributes) {
    	
		this.tunnelClient = tunnelClient;
		this.endpoint = endpoint;
		this.connectionAttributes = connectionAttributes;

		this.tunnelStateListener = new ReconnectingListener();
		this.configuration = TunnelConsumableServices.getService(TunnelConfiguration.class);
		// Both limits come from configuration. schedule() signals that the attempts are used up by
		// throwing MaxReconnectAttemptsExceededException.
		this.reconnectScheduler = new ReconnectScheduler(this, this.configuration.getClientMaxReconnectAttempts(),
				this.configuration.getClientInitialReconnectDelay());
        // Proxies run on the context passed in. That is also the context whose registry
        // getConnectionCount reads.
        this.proxyManagement = new ProxyManagementImpl(context);
        this.context = context;
	}
	
	@Override
	public void connect() throws ConnectionFailedException {

		// Without an explicit count, the configured forwarding connection count is used.
		connect(this.configuration.getForwardingTunnelConnectionsCount());
	}

	@Override
	public void connect(int tunnelConnectionCount) throws ConnectionFailedException {

		safetyLock.lock();
		try {
			// In any other state, for example CONNECTED, CONNECTING or RECONNECTING, the call only
			// logs, so repeated connects open no extra connections.
			if (canConnect()) {
				// The count is stored before connecting so reconnect can later work out what is
				// missing. For example, 4 requested with 1 still open gives 3 to reopen.
				this.requestedConnectionCount = tunnelConnectionCount;
				// After automatic reconnects have given up, connect goes through the reconnect
				// path instead of a fresh connect. The listener is still attached from the earlier
				// connect at that point, because only disconnect removes it.
				if (this.information.getState().equals(ForwardingTunnelInformation.State.RECONNECT_FAILED)) {
					reconnectTriggeredByConnect();
				} else {
					attachReconnectListener();
					doConnect(tunnelConnectionCount);
				}
			} else {
				log.debug("Will skip connect - current state is: " + this.information.getState());
			}
		} finally {
			safetyLock.unlock();
		}
	}

	private boolean canConnect() {
		ForwardingTunnelInformation.State currentState = this.information.getState();
        return  currentState.equals(ForwardingTunnelInformation.State.DISCONNECTED) ||
                currentState.equals(ForwardingTunnelInformation.State.CONNECT_FAILED) ||
                currentState.equals(ForwardingTunnelInformation.State.RECONNECT_FAILED);
	}

	private void reconnectTriggeredByConnect() throws ConnectionFailedException {
		//state is RECONNECT_FAILED, so we have to set it to RECONNECTING
		//so reconnect knows it can proceed
		this.information.updateState(ForwardingTunnelInformation.State.RECONNECTING);
		reconnect();
		// reconnect never throws. A failed attempt makes doConnect set CONNECT_FAILED, and
		// scheduleReconnect then either schedules and sets RECONNECTING or, once attempts are
		// exhausted, sets RECONNECT_FAILED. Only that last case is reported to the caller here.
		if (this.information.getState().equals(ForwardingTunnelInformation.State.RECONNECT_FAILED)) {
			throw new ConnectionFailedException("Unable to re-establish forwarding tunnel.");
		}
	}

	/**
	 * This method connects the tunnel.
	 * 
	 * @param tunnelConnectionCount
	 *            - The number of connections to open on the tunnel.
	 * @throws ConnectionFailedException
	 *             - communication with the cloud failed.
	 *             - wraps all the underlying exceptions as cause
	 */
	private void doConnect(int tunnelConnectionCount) throws ConnectionFailedException {

		try {
			this.information.updateState(ForwardingTunnelInformation.State.CONNECTING);

			// retrieveDirectTunnelConnectionAttributes is protected and declares Exception.
			// Whatever an override throws therefore lands in the generic catch below.
			DirectTunnelConnectionAttributes tunnelConnectionAttributes = retrieveDirectTunnelConnectionAttributes(tunnelConnectionCount);

			tunnelClient.connect(tunnelConnectionAttributes);
			// Resetting after a success means earlier failed attempts no longer count toward the
			// configured maximum.
			this.reconnectScheduler.reset();
			this.information.updateState(ForwardingTunnelInformation.State.CONNECTED);

			log.info(String.format("Connected forwarding tunnel to '%s'", this.endpoint));
		} catch (ConnectionFailedException e) {
			// A ConnectionFailedException is rethrown unchanged, while other exceptions are
			// wrapped. Both paths leave CONNECT_FAILED with the error recorded, which is the state
			// scheduleReconnect accepts afterwards.
			this.information.updateState(ForwardingTunnelInformation.State.CONNECT_FAILED, e);
			throw e;
    	} catch (Exception e) {
			this.information.updateState(ForwardingTunnelInformation.State.CONNECT_FAILED, e);
			throw new ConnectionFailedException("Unable to establish forwarding tunnel", e);
		}
	}

	protected DirectTunnelConnectionAttributes retrieveDirectTunnelConnectionAttributes(int tunnelConnectionCount)
			throws Exception {
		// The tunnel id and routing information come from the stored attributes. Only the
		// connection count differs between connect and reconnect.
		return new DirectTunnelConnectionAttributes(this.connectionAttributes.getTunnelId(),
				this.connectionAttributes.getRoutingInformation(), tunnelConnectionCount);
	}

	private void attachReconnectListener() {
		this.tunnelClient.addListener(tunnelStateListener);
	}

	@Override
	public void disconnect() {
		safetyLock.lock();
		try {
			// Disconnect is allowed in every state except DISCONNECTED, including CONNECT_FAILED
			// and RECONNECT_FAILED.
			if (canDisconnect()) {
				// The listener is removed first, so closing the client below does not reach
				// scheduleReconnect through it. The scheduler is reset and proxies are stopped
				// before the client closes.
				detachReconnectListener();
				this.reconnectScheduler.reset();
				this.stopAllProxies();
				this.tunnelClient.disconnect();
				this.information.updateState(ForwardingTunnelInformation.State.DISCONNECTED);
				log.info(String.format("Disconnected forwarding tunnel to '%s'", this.endpoint));
			} else {
                log.debug("Will skip disconnect - current state is: " + this.information.getState());
			}
		} finally {
			safetyLock.unlock();
		}
	}

	private void detachReconnectListener() {
		this.tunnelClient.removeListener(this.tunnelStateListener);
	}

	private boolean canDisconnect() {
		ForwardingTunnelInformation.State currentState = this.information.getState();
        return  !currentState.equals(ForwardingTunnelInformation.State.DISCONNECTED);
	}

	@Override
	public void startProxy(int localProxyPort, int remotePort) throws PortUnavailableException {

		if (this.connectionAttributes == null) {
			throw new IllegalStateException(String.format("Forwarding tunnel for endpoint '%s' is not connected",
					this.endpoint));
		}

		// The remote port is translated into the mapping id the attributes hold for it. The proxy
		// on localProxyPort then forwards over the stored tunnel id using the attributes'
		// protocol.
		String mappingId = this.connectionAttributes.getMappingEntries().getMappingId(remotePort);
		proxyManagement.startProxy(localProxyPort, this.connectionAttributes.getTunnelId(), mappingId,
				this.connectionAttributes.getProtocol());
	}

	@Override
	public void stopProxy(int proxyPort) {
		// Stopping proxies does not depend on the tunnel state.
		proxyManagement.stopProxy(proxyPort);
	}

	@Override
	public void stopAllProxies() {
		proxyManagement.stopAllProxies();
	}

	@Override
	public List<Integer> getRemotePorts() {

		if (this.connectionAttributes == null) {
			throw new IllegalStateException(String.format("Forwarding tunnel for endpoint '%s' is not connected",
					this.endpoint));
		}
		
		return this.connectionAttributes.getMappingEntries().getRemotePorts();
	}

	@Override
	public void reconnect() {
		safetyLock.lock();
		try {
			// A reconnect runs only in the RECONNECTING state, which is why
			// reconnectTriggeredByConnect sets that state first.
			if (canReconnect()) {
				int connectionsToReconnectCount = getConnectionsToReconnectCount();
				// Nothing is missing when the open channel count already equals the requested
				// count, so no connect is made.
				if (connectionsToReconnectCount == 0) {
					return;
				}

				log.debug(String.format("About to reconnect %d connections", connectionsToReconnectCount));
				doConnect(connectionsToReconnectCount);
			} else {
				log.debug("Will skip reconnect - current state is: " + this.information.getState());
			}
		} catch (ConnectionFailedException e) {
			// Failures are not rethrown. A NoChannelsAvailableException cause is not logged as an
			// error. Every failure leads to another scheduling attempt, since doConnect has left
			// the state at CONNECT_FAILED.
			if (!(e.getCause() instanceof NoChannelsAvailableException)) {
				log.error(e.getMessage(), e);
			}
			scheduleReconnect();
		} finally {
			safetyLock.unlock();
		}
	}

	private boolean canReconnect() {
		ForwardingTunnelInformation.State currentState = this.information.getState();
		return currentState.equals(ForwardingTunnelInformation.State.RECONNECTING);
	}

	private int getConnectionsToReconnectCount() {
		// Open channels are read from the registry. When the tunnel has none, getConnectionCount
		// returns 0 and the whole requested count is reopened.
		return this.requestedConnectionCount - this.getConnectionCount();
	}

	private void scheduleReconnect() {

		safetyLock.lock();
		try {
			// Scheduling is allowed only from CONNECTED (a close reported by the listener) or
			// CONNECT_FAILED (a failed reconnect). A further close while already RECONNECTING
			// therefore does not schedule twice.
			if (canScheduleReconnect()) {
				this.reconnectScheduler.schedule();
				// The state changes only after schedule() succeeds. If schedule() throws, the
				// state becomes RECONNECT_FAILED instead and stays there until connect or
				// disconnect is called.
				this.information.updateState(ForwardingTunnelInformation.State.RECONNECTING);
			} else {
				log.debug("Will skip schedule reconnect - current state is: " + this.information.getState());
			}
		} catch (MaxReconnectAttemptsExceededException e) {
			// With debug logging on, the full stack trace is written at debug level; otherwise
			// only a one-line error is logged.
			if (log.isDebugEnabled()) {
				log.debug(e.getMessage(), e);
			} else {
				log.error(String.format("%s: %s", e.getClass().getSimpleName(), e.getMessage()));
			}
			this.information.updateState(ForwardingTunnelInformation.State.RECONNECT_FAILED);
		} finally {
			safetyLock.unlock();
		}
	}

	private boolean canScheduleReconnect() {
		ForwardingTunnelInformation.State currentState = this.information.getState();
		return currentState.equals(ForwardingTunnelInformation.State.CONNECTED) ||
               currentState.equals(ForwardingTunnelInformation.State.CONNECT_FAILED);
	}

	public String getEndpoint() {
		return this.endpoint;
	}

	@Override
	public String getDescription() {
		return this.endpoint;
	}

	@Override
	public ForwardingTunnelInformation getInformation() {
		return this.information;
	}

    /**
     * Registered on the client only between connect and disconnect. Each reported close becomes a
     * scheduling request, subject to the state checks in scheduleReconnect.
     */
    private class ReconnectingListener implements TunnelStateListener {
        @Override
        public void tunnelClosed(String tunnelId) {
            scheduleReconnect();
        }
    }
    
    public int getConnectionCount() {
        // Missing attributes and a registry without channels for the tunnel are both logged and
        // counted as zero open connections.
        if (this.connectionAttributes == null) {
            log.error(String.format("Forwarding tunnel to endpoint %s has not been connected yet.", this.endpoint));
            return 0;
        }
        try {
            String tunnelId = this.connectionAttributes.getTunnelId();
            Tunnel tunnel = context.getTunnelRegistry().getTunnel(tunnelId);
            return tunnel.getChannelCount();
        } catch (NoChannelsAvailableException ex) {
            log.error("There are no active connections because of: " + ex.getMessage());
            return 0;
        }
    }
}
