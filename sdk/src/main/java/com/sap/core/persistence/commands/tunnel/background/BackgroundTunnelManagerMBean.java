package com.sap.core.persistence.commands.tunnel.background;

/**
 * Operations the background process exposes over JMX, called by BackgroundTunnelClient through a
 * JmxDaemonClient proxy. Only BackgroundTunnelManagerException is declared, so other checked
 * failures reach the client as UndeclaredThrowableException.
 */
public interface BackgroundTunnelManagerMBean {

	/**
	 * Opens a db tunnel session using the provided parameters and credentials.
	 * Throws an exception if anything goes wrong. Success is returned as the
	 * tunnel session properties, whose session id can be used to close the session again.
	 * 
	 * @param tunnelParameters
	 * @param tunnelTimeOutSeconds
	 * @param password
	 * @return the tunnel session properties
	 * @throws BackgroundTunnelManagerException
	 */
	TunnelSessionProperties openDbTunnel(TunnelParameters tunnelParameters, int tunnelTimeOutSeconds,
			String password) throws BackgroundTunnelManagerException;

	/**
	 * Closes the db tunnel session identified by tunnelSessionId and will shut
	 * down the underlying tunnel when it was the last session.
	 * 
	 * @param tunnelSessionId tunnel session id received by open tunnel session
	 * @return The result of closing the connection. If no connections are left,
	 *         the tunnel and the server are shut down.
	 * @throws BackgroundTunnelManagerException
	 */
	BackgroundTunnelSessionCloseResult closeDbTunnelSession(String tunnelSessionId) throws BackgroundTunnelManagerException;
	
	/**
	 * Close all db tunnel sessions of this tunnel manager
	 * @throws BackgroundTunnelManagerException
	 */
	void closeAllDbTunnels() throws BackgroundTunnelManagerException;
	
}
