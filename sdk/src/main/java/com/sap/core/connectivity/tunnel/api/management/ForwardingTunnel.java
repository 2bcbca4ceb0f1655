package com.sap.core.connectivity.tunnel.api.management;

import java.util.List;

/**
 * This interface represents a forwarding tunnel. It allows to connect/disconnect from the set endpoint, as well as to
 * open/close additional local proxies to remote endpoints
 */
public interface ForwardingTunnel {

    /**
     * Connect to the tunnel server represented by this instance.
     * @throws ConnectionFailedException In case of connectivity issues.
     */
    public void connect() throws ConnectionFailedException;

    /**
     * Connect to the tunnel server represented by this instance. This method will open a direct port-forwarding remote proxy
     * to the supplied remote port.
     * @param remotePort A port on the tunnel server
     * @throws ConnectionFailedException In case of connectivity issues.
     */
    public void connect(int remotePort) throws ConnectionFailedException;

    /**
     * Disconnects from the tunnel server.
     */
    public void disconnect();

    /**
     * Start a local proxy on localPort that will be forwarded to the remotePort on the tunnel server
     * @param localPort A local port that is not used by any applications
     * @param remotePort - A port on the tunnel server
     * @throws PortUnavailableException the local port is already used by some other local process
     */
    public void startProxy(int localPort, int remotePort) throws PortUnavailableException;

    /**
     * Stop a local proxy on the port supplied
     * @param localPort the port of the local proxy to stop
     */
    public void stopProxy(int localPort);

    /**
     * Stop all local proxies
     */
    public void stopAllProxies();

    /**
     * Get all remotePorts to which the client is currently forwarding
     * @return The list of all currently used remote ports
     */
    public List<Integer> getRemotePorts();

    /**
     * @return the tunnel server endpoint
     */
    public String getEndpoint();

    /**
     * Returns tunnel information.
     * @return {@link ForwardingTunnelInformation} instance
     */
    public ForwardingTunnelInformation getInformation();

    /**
     * Returns the number of established connections from the client to the tunnel
     */
    public int getConnectionCount();
}
