package com.sap.core.connectivity.tunnel.api.management;

/**
 * The {@link DirectTunnelOperator} can be used to open and close a tunnel to one of the tunnel servers.
 * When connected, the operator gives access to the {@link ProxyManagement} for configuring the
 * proxy service
 */
public interface DirectTunnelOperator {

    /**
     * Connect to any of the tunnel servers. The connection will be established using the given user name and password.
     * @param user Username for the connection to be established.
     * @param password Password for the connection.
     * @throws ConnectionFailedException   In case of connectivity issues.
     */
    public void connect(String user, String password)
                    throws ConnectionFailedException;

    /**
     * Connect to a specific tunnel server identified by <b>port</b>. The connection will be established using the given user name and password.
     * @param user Username for the connection to be established.
     * @param password Password for the connection.
     * @param port The port of the server to which the connection should be
     *             established.
     * @throws ConnectionFailedException   In case of connectivity issues.
     */
    public void connect(String user, String password, int port)
                    throws ConnectionFailedException;

    /**
     * Disconnect from the tunnel server, if ever connected. Any calls to the proxy management will fail, until next call to
     * any of the {@code connect} methods.
     */
    public void disconnect();

    /**
     * Provides the proxy management associated with the tunnel server.
     * @return {@code ProxyManagement} instance
     */
    public ProxyManagement getProxyManagement();

    /**
     * Add a tunnel state change listener.
     * @param listener {@link TunnelStateListener}
     */
    public void addListener(final TunnelStateListener listener);
}
