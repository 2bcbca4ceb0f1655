package com.sap.core.connectivity.httpdestination.runtime.onpremise;

import com.sap.core.connectivity.cloud.destinations.tunnel.ConnectivityProxyAddressReader;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.http.HttpHost;
import org.apache.http.config.SocketConfig;
import org.apache.http.conn.HttpHostConnectException;
import org.apache.http.conn.ManagedHttpClientConnection;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.impl.conn.DefaultHttpClientConnectionOperator;
import org.apache.http.impl.conn.DefaultSchemePortResolver;
import org.apache.http.protocol.HttpContext;

/**
 * Extends the default implementation of {@link org.apache.http.conn.HttpClientConnectionOperator} with the ability to read the local proxy address dynamically
 *
 */
class ConnectivityClientConnectionOperator extends DefaultHttpClientConnectionOperator {
    private static Logger log = Logger.getLogger(ConnectivityClientConnectionOperator.class.getName());
    private ConnectivityProxyAddressReader connectivityProxyAddressReader;

    /**
     * The resolver maps every host to loopback, so the actual routing is done by the registry's
     * socket factories through the connectivity proxy.
     */
    ConnectivityClientConnectionOperator(CustomRegistry<ConnectionSocketFactory> registry, ConnectivityProxyAddressReader connectivityProxyAddressReader) {
        super(registry, new DefaultSchemePortResolver(), new ConnectivityDefaultDnsResolver());
        this.connectivityProxyAddressReader = connectivityProxyAddressReader;
    }

    /**
     * Delegates to {@link org.apache.http.impl.conn.DefaultHttpClientConnectionOperator} in order to intercept an exception and log a more meaningful message
     * containing the current connectivity proxy address.
     *
     * @param conn
     * @param host
     * @param localAddress
     * @param connectTimeout
     * @param socketConfig
     * @param context
     * @throws IOException
     */
    @Override
    public void connect(final ManagedHttpClientConnection conn, final HttpHost host,
            final InetSocketAddress localAddress, final int connectTimeout, final SocketConfig socketConfig, final HttpContext context)
            throws IOException {

        try {
            // Guarded so the proxy address is only read when fine logging is enabled.
            if(log.isLoggable(Level.FINE)){
                log.log(Level.FINE,"Connecting to " + connectivityProxyAddressReader.getConnectivityProxyAddress());
                log.log(Level.FINE,"Connecting to host " + host.getHostName() + " port " + host.getPort() + " address " + host.getAddress());
            }
            // HttpHostConnectException is a subclass of IOException, so its catch must stay before
            // the generic IOException catch or it would never be reached.
            super.connect(conn, host, localAddress, connectTimeout, socketConfig, context);
        } catch (HttpHostConnectException e) {
            /*
             * The original HttpHostConnectException is replaced by one that names the
             * connectivity proxy as the target that could not be reached.
             * */
            HttpHost connectivityAgentTarget = new HttpHost("localhost", connectivityProxyAddressReader.getConnectivityProxyAddress().getPort());
            // The reported target is localhost at the proxy's port, whatever host was requested,
            // with no resolved addresses.
            throw new HttpHostConnectException(new ConnectException("Unable to connect to connectivity proxy"), connectivityAgentTarget, new InetAddress[0]);
        } catch (IOException ex) {
            // Any other I/O failure is logged with the current proxy address and rethrown
            // unchanged.
            log.log(Level.SEVERE, String.format("Failed to connect to connectivity proxy at %s", connectivityProxyAddressReader.getConnectivityProxyAddress()));
            throw ex;
        }
    }

}
