package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import com.sap.core.connectivity.cloud.destinations.tunnel.ConnectionProtocol;
import com.sap.core.connectivity.cloud.destinations.tunnel.ConnectivityProxyAddressReader;
import com.sap.core.connectivity.cloud.destinations.tunnel.ConnectivitySocket;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpHost;
import org.apache.http.conn.HttpClientConnectionOperator;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.protocol.HttpContext;

/**
 * This is a factory class used for creating the custom implementation of
 * <code>HttpClientConnectionOperator</code>. <br>
 * It constructs an unresolved address used to replace the real host address
 * and does tunneling via connectivity sockets. <br>
 * 
 */
class ConnectivityClientConnectionOperatorFactory {

    private static final String HTTP = "http";
    private static final String HTTPS = "https";

    /**
     * Creates a custom implementation of
     * <code>HttpClientConnectionOperator</code> which supports tunneling.
     * 
     * @param contextInformationProvider
     *            providing information like tunnel ID, principal, token.
     * @param connectivityProxyAddressReader
     *            provides the address of the connectivity proxy.
     * @return the newly created
     *         <code>ConnectivityClientConnectionOperator</code>.
     */
    static HttpClientConnectionOperator createConnectivityClientConnectionOperator(
            final ConnectivityContextInformationProvider contextInformationProvider, final ConnectivityProxyAddressReader connectivityProxyAddressReader) {
        // Every socket from this factory is a ConnectivitySocket tunnelled through the
        // connectivity proxy.
        PlainConnectionSocketFactory socketFactory = new PlainConnectionSocketFactory() {
            @Override
            public Socket createSocket(HttpContext context) {
                // Tunnel ID, connection info and credentials are read when each socket is created,
                // not when the factory is built, so they follow the current context.
                String tunnelId = contextInformationProvider.getTunnelId();
                Properties connectionInfo = contextInformationProvider.getConnectionInfo();
                AuthenticationCredentials singleSignOnCredentials = contextInformationProvider.getSingleSignOnCredentials();
                return createConnectivitySocket(tunnelId, connectionInfo, singleSignOnCredentials);
            }

            private ConnectivitySocket createConnectivitySocket(String tunnelId, Properties connectionInfo, AuthenticationCredentials singleSignOnCredentials) {
                try {
                    // With SSO credentials, the token and its type are handed to the socket.
                    // Otherwise the socket is opened without them.
                    if (singleSignOnCredentials != null) {
                        return new ConnectivitySocket(tunnelId, ConnectionProtocol.HTTP, singleSignOnCredentials.getToken(), singleSignOnCredentials.getType(),
                                connectivityProxyAddressReader, connectionInfo);
                    }
                    return new ConnectivitySocket(tunnelId, ConnectionProtocol.HTTP, connectivityProxyAddressReader, connectionInfo);
                } catch (IllegalArgumentException ex) {
                    // An IllegalArgumentException from the socket constructor becomes
                    // IllegalStateException, with the original kept as the cause.
                    throw new IllegalStateException("Connectivity socket cannot be created", ex);
                }
            }

            @Override
            public Socket connectSocket(int connectTimeout, Socket socket, HttpHost host, InetSocketAddress remoteAddress,
                    InetSocketAddress localAddress, HttpContext context) throws IOException {
                // the real host is not resolved locally
                InetSocketAddress virtualAddress = InetSocketAddress.createUnresolved(host.getHostName(),
                        host.getPort());
                // The remoteAddress passed in, a loopback address from the resolver, is ignored.
                // Only host name and port travel through the tunnel.
                return super.connectSocket(connectTimeout, socket, host, virtualAddress, localAddress, context);
            }
        };
        // the same tunneling socket factory serves both schemes
        Map<String, ConnectionSocketFactory> socketFactoryMap = new ConcurrentHashMap<String, ConnectionSocketFactory>();
        // Both schemes map to the same plain factory, so no TLS socket factory is registered in
        // this registry.
        socketFactoryMap.put(HTTP, socketFactory);
        socketFactoryMap.put(HTTPS, socketFactory);
        return new ConnectivityClientConnectionOperator(new CustomRegistry<ConnectionSocketFactory>(socketFactoryMap),
                connectivityProxyAddressReader);
    }

}
