package com.sap.core.connectivity.tunnel.api.management.direct;

/**
 * The ProxyManagement interface is the interface that must be implemented to
 * manage proxies that are bound to the direct tunnel operator.
 */
public interface ProxyManagement {

	/**
	 * Starts an implementation-specific proxy forwarding to the given
	 * destination.
	 * 
	 * @param destination
	 *            the destination to forward to
	 * @param protocol
	 *            the protocol of the proxy
	 * @return the port of the started proxy
	 * 
	 * @see ProxyProtocol for available protocols
	 */
	int startProxy(String destination, ProxyProtocol protocol);

	/**
	 * Starts an implementation-specific proxy forwarding to the given
	 * destination on the given port.
	 * 
	 * @param port
	 *            the port of the proxy
	 * @param destination
	 *            the destination to forward to
	 * @param protocol
	 *            the protocol of the proxy
	 * @throws PortUnavailableException
	 *             if the port cannot be used
	 * 
	 * @see ProxyProtocol for available protocols
	 */
	void startProxy(int port, String destination, ProxyProtocol protocol)
			throws PortUnavailableException;

	/**
	 * Stops the proxy on the given port, whether that port was returned by startProxy(String,
	 * ProxyProtocol) or passed to startProxy(int, String, ProxyProtocol).
	 */
	void stopProxy(int port);

	/**
	 * Stops every proxy started through this ProxyManagement.
	 */
	void stopAllProxies();

}
