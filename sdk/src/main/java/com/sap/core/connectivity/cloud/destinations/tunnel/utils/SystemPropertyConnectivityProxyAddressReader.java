package com.sap.core.connectivity.cloud.destinations.tunnel.utils;

import com.sap.core.connectivity.cloud.destinations.tunnel.ConnectivityProxyAddressReader;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;

/**
 * The reader of connectivity proxy address from system property.
 */
public class SystemPropertyConnectivityProxyAddressReader implements ConnectivityProxyAddressReader {

    private static final String CONNECTIVITY_PROXY_PORT_PROPERTY_NAME = "connectivity.proxy.port";
    private static final int CONNECTIVITY_PROXY_PORT_DEFAULT_VALUE = 20001;

    /**
     * Volatile so that a thread passing the unlocked null check sees a fully built address. Once
     * set, the address is never replaced for the life of the class.
     */
    private static volatile InetSocketAddress proxyAddress;

    /**
     * Retrieves the connectivity proxy address, which is constant for the VM life cycle.
     *
     * @return the connectivity proxy address {@link InetSocketAddress}, containing its hostname and port.
     * @throws IllegalStateException in any case of connectivity proxy address retrieve failure.
     */
    @Override
    public InetSocketAddress getConnectivityProxyAddress() {
        if (proxyAddress == null) {
            synchronized (SystemPropertyConnectivityProxyAddressReader.class) {
                // Checked again under the lock so that only the first of several racing threads
                // builds the address.
                if (proxyAddress == null) {
                    try {
                        // Falls back to 20001 when the property is unset or not an integer. A port
                        // outside 0 to 65535 makes the address constructor throw
                        // IllegalArgumentException, which is not wrapped here.
                        int connectivityProxyPort = Integer
                                .getInteger(CONNECTIVITY_PROXY_PORT_PROPERTY_NAME, CONNECTIVITY_PROXY_PORT_DEFAULT_VALUE);
                        // A null host gives the loopback address, so the proxy is always reached
                        // on the local machine.
                        proxyAddress = new InetSocketAddress(InetAddress.getByName(null), connectivityProxyPort);
                    } catch (UnknownHostException e) {
                        // The field stays null on failure, so the next call tries again.
                        throw new IllegalStateException("Unable to get connectivity proxy address", e);
                    }
                }
            }
        }
        return proxyAddress;
    }
}
