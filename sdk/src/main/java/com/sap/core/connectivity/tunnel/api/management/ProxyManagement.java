package com.sap.core.connectivity.tunnel.api.management;

/**
 * Allows creating proxies of different types on a single port in order to reduce
 * network traffic. Each layer 4 (TCP) protocol can be supported by having a 
 * separate implementation
 * The remote port is specified as the port in the tunnel endpoint address - account:vm:app - if given, or on the remote side the application port is used.
 * A single port proxy will be always opened for one tunnel endpoint
 */
public interface ProxyManagement {
	
    /**
     * Create a listening port proxy of specified protocol type for an endpoint. This method should be blocking until the port is opened.
     * @param localPort The port to be opened.  <code>0</code> means system allocated port
     * @param tunnelAddress account:vm:app on which the port will be opened. 
     * @param protocolType the layer 4 protocol type of the proxy - TCP, JDBC, FTP, etc.
     * @throws PortUnavailableException if the port is already in use
     */
	void startProxy(int localPort, String tunnelAddress, String appTarget,ProxyProtocol protocolType) throws PortUnavailableException;
	
    /**
     * Create an automatically assigned by the OS listening port proxy for a tunnel endpoint. This method should be blocking until the port is opened.
     * @param tunnelAddress account:vm:app on which the port will be opened. 
     * @param protocolType the layer 4 protocol type of the proxy - TCP, JDBC, FTP, etc.
     * @return The local port the proxy listens on
     */
    int startProxy(String tunnelAddress, String appTarget,ProxyProtocol protocolType);

    /**
     * Close the connection of the proxy listening on a local port
     * @param localPort The port on which the proxy is listening
     */
    void stopProxy(int localPort);

    /**
     * Stop all the open proxies on this local JVM.
     */
    void stopAllProxies();
}
