package com.sap.core.connectivity.api.ldap;

import java.io.IOException;
import java.net.Socket;

/**
 * Opens sockets to on-premise systems through the connectivity service.
 */
public interface ConnectivitySocketFactory {

	Socket createConnectivitySocket(String host, int port) throws IOException;
}
