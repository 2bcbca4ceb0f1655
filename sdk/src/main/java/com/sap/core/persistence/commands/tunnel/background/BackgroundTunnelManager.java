package com.sap.core.persistence.commands.tunnel.background;

import com.sap.core.persistence.commands.jmx.server.DaemonActivityListener;
import com.sap.core.persistence.commands.tunnel.api.TunnelStateListener;

import java.util.Collection;

import org.apache.log4j.Logger;

/**
 * Backs the MBean. Runs open and close requests one at a time on a single lock and tells the
 * DaemonActivityListener whether any tunnel is open.
 */
public class BackgroundTunnelManager {
	/**
	 * Two attempts: try, wait two seconds, try again, then fail.
	 */
	private static final int NUMBER_ATTEMPTS_FOR_OPEN_IF_TUNNEL_IS_SHUTDOWN = 2;

	private BackgroundTunnelStore backgroundTunnelStore = null;
	private BackgroundTunnelStateListener tunnelDownEventListener = null;
	/** notifies of current background activity (=true when open tunnels exist) **/
	private DaemonActivityListener backgroundActivityListener;
	/** used to synchronize important actions to ensure tasks to be done successively */
	private final Object serializer = new Object();
	private final static Logger logger = Logger.getLogger(BackgroundTunnelManager.class);
	

	/**
	 * Creates a new instance.
	 * @param backgroundActivityListener notified of background activity changes
	 */
	public BackgroundTunnelManager(DaemonActivityListener backgroundActivityListener) {
		super();
		this.backgroundActivityListener = backgroundActivityListener;
	}
	
	/**
	 * Opens a db tunnel using the provided parameters and the credentials
	 * 
	 * @param tunnelParameters
	 * @param password
	 * @param tunnelTimeOutSeconds
	 * @return the tunnel's properties
	 * @throws BackgroundTunnelManagerException
	 */
	TunnelSessionProperties openDbTunnel(TunnelParameters tunnelParameters, int tunnelTimeOutSeconds, String password) throws BackgroundTunnelManagerException {
		TunnelSessionProperties tunnelSessionProperties = null;
		int numberOfTries = 0;
		// Only BackgroundTunnelShutdownException is retried; BackgroundTunnelManagerException
		// propagates at once.
		while(tunnelSessionProperties == null) {
			numberOfTries++;
			try {
				tunnelSessionProperties = doOpenTunnelSynchronized(tunnelParameters, tunnelTimeOutSeconds, password);
			} catch (BackgroundTunnelShutdownException e) {
				if (numberOfTries == NUMBER_ATTEMPTS_FOR_OPEN_IF_TUNNEL_IS_SHUTDOWN) {
					throw new BackgroundTunnelManagerException("Failed to open tunnel after " + NUMBER_ATTEMPTS_FOR_OPEN_IF_TUNNEL_IS_SHUTDOWN + " retries.", e);
				} 
			}
			if (tunnelSessionProperties == null && numberOfTries < NUMBER_ATTEMPTS_FOR_OPEN_IF_TUNNEL_IS_SHUTDOWN) {
				// wait, tunnel is shutting down
				try {
					logger.info("Tunnel is shutting down. Waiting 2 seconds and then retrying to open tunnel with parameters: " + tunnelParameters);
					Thread.sleep(1000 * 2);
				} catch (InterruptedException e) {
					logger.debug("InterruptedException while waiting for retry: " + e.getMessage());
				}
			}
		}
		return tunnelSessionProperties;
	}
	
	/**
	 * The status is refreshed in finally, so a failed open still reports the store's real state to
	 * the activity listener.
	 */
	private TunnelSessionProperties doOpenTunnelSynchronized(TunnelParameters tunnelParameters, int tunnelTimeOutSeconds, String password) throws BackgroundTunnelManagerException, BackgroundTunnelShutdownException {
		logger.info("Opening tunnel with parameters: " + tunnelParameters);
		
		synchronized (serializer) {
			try {
				TunnelSessionProperties tunnelSessionProperties = getBackgroundTunnelStore().createTunnelSession(tunnelParameters, password, tunnelTimeOutSeconds, getTunnelDownEventListener());
				logger.info("Finished opening tunnel with parameters: " + tunnelParameters);
				return tunnelSessionProperties;
			} finally {
				updateBackgroundTunnelStatus();
			}
		}
	}

	/**
	 * Closes a db tunnel session: always deregisters session from background tunnel handler; will close tunnel handler if it was the last session
	 * 
	 * @param tunnelSessionId Caller may use {@link TunnelSessionProperties#getTunnelSessionId()}
	 * @return The result of closing the connection. If no connections are left, the tunnel and the server are shut down.
	 * @throws BackgroundTunnelManagerException
	 */
	BackgroundTunnelSessionCloseResult closeDbTunnelSession(String tunnelSessionId) throws BackgroundTunnelManagerException {
		logger.info("Closing tunnel with session id: " + tunnelSessionId);
		
		synchronized (serializer) {
			BackgroundTunnelSessionCloseResult result = null;
			try {
				result = getBackgroundTunnelStore().closeDbTunnelSession(tunnelSessionId);
				logger.info("Finished closing tunnel with result: " + result);
			} finally {
				updateBackgroundTunnelStatus();
				// An empty store replaces the store's result with TUNNEL_CLOSED_ALL, which
				// BackgroundTunnelClient takes as the signal to wait for process shutdown.
				if (getBackgroundTunnelStore().isEmpty()) {
					result = BackgroundTunnelSessionCloseResult.TUNNEL_CLOSED_ALL;
				}
			}
			
			return result;
		}
	}
	
	/**
	 * Closes all db tunnel sessions.
	 * @throws BackgroundTunnelManagerException
	 */
	void closeAllDbTunnels() throws BackgroundTunnelManagerException {
		logger.info("Closing all tunnels");
		synchronized (serializer) {
			try {
				getBackgroundTunnelStore().closeAllDbTunnels();
			} finally {
				updateBackgroundTunnelStatus();
			}
		}
	}

	/**
	 * Unregisters the tunnel identified by the tunnel session ids and its parameters so that they
	 * will not be reused when a new tunnel session is created.
	 *  
	 * @param tunnelParameters
	 * @param tunnelSessionIds
	 */
	protected void processTunnelHandlerNotification(TunnelParameters tunnelParameters, Collection<String> tunnelSessionIds) {
		logger.info("Processing TunnelHandlerNotification: " + tunnelParameters);
		// Called from tunnel state callbacks. Taking serializer makes unregistering wait for any
		// open or close in progress.
		synchronized (serializer) {
			logger.info("Unregistering TunnelHandler with sessionIds: " + tunnelSessionIds);
			getBackgroundTunnelStore().unregisterBackgroundTunnelHandler(tunnelParameters, tunnelSessionIds);
			updateBackgroundTunnelStatus();
		}
	}
	
	private void updateBackgroundTunnelStatus() {
		// Java monitors are reentrant, so callers already holding serializer can call this.
		synchronized (serializer) {
			boolean hasOpenBackgroundTunnels = !getBackgroundTunnelStore().isEmpty();
			backgroundActivityListener.notifyOfBackgroundActivity(hasOpenBackgroundTunnels);
		}
	}
	
	protected BackgroundTunnelStore getBackgroundTunnelStore() {
		if (backgroundTunnelStore == null) {
			backgroundTunnelStore = new BackgroundTunnelStore();
		}
		return backgroundTunnelStore;
	}
	
	protected BackgroundTunnelStateListener getTunnelDownEventListener() {
		if (tunnelDownEventListener == null) {
			tunnelDownEventListener = new TunnelDownEventListener();
		}
		return tunnelDownEventListener;
	}

	/**
	 * The event listener listens for tunnel down events on all CommandTunnelHandlers that the 
	 * BackgroundTunnelManager created.
	 * <p>
	 * When the tunnel is down, the affected tunnel handler is unregistered.
	 */
	public class TunnelDownEventListener implements BackgroundTunnelStateListener {
		@Override
		public void tunnelStateChanged(final TunnelParameters tunnelParameters, Collection<String> tunnelSessionIds,
				TunnelStateListener.State newState) {
			switch (newState) {
			case opening: case opened:
			// closing is ignored; the handler is unregistered only on closed, terminated, timeout
			// or an unknown state.
			case closing:
				return;
			case closed:
				logger.debug("Tunnel closed. " + tunnelParameters);
				break;
			case terminated:
				logger.debug("Tunnel terminated, closing tunnel. " + tunnelParameters);
				break;
			case timeout:
				logger.debug("Tunnel timeout reached, closing tunnel. " + tunnelParameters);
				break;
			default:
				break;
			}
			// Afterwards the closed handler is no longer kept, so the next open with its
			// parameters and password creates a new tunnel.
			processTunnelHandlerNotification(tunnelParameters, tunnelSessionIds);
		}
	}
}
