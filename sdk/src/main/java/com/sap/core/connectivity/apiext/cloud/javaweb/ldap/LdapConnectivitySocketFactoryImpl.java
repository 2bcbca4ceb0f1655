/*
 * Opens LDAP sockets through a connectivity tunnel tied to the current tenant's account. The
 * tunnel id comes from the account name, a ConnectivitySocket is built for the LDAP protocol, and
 * it is then connected to the requested host and port.
 */
package com.sap.core.connectivity.apiext.cloud.javaweb.ldap;

import com.sap.core.connectivity.api.ldap.ConnectivitySocketFactory;
import com.sap.core.connectivity.cloud.destinations.tunnel.ConnectionProtocol;
import com.sap.core.connectivity.cloud.destinations.tunnel.ConnectivitySocket;
import com.sap.core.connectivity.cloud.destinations.tunnel.TunnelIdFactory;
import com.sap.core.tenant.api.Tenant;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * Implementation of {@link ConnectivitySocketFactory} for Java Web.
 * 
 */
public class LdapConnectivitySocketFactoryImpl implements
		ConnectivitySocketFactory {

	private static final Logger LOGGER = Logger
			.getLogger(LdapConnectivitySocketFactoryImpl.class);

	/**
	 * The id is read from the tenant data anew on each call, so every socket uses the account
	 * current at that moment.
	 */
	private String getTunnelId() {
		String accountName = Tenant.getData().getAccountName();
		return TunnelIdFactory.createIdForAccount(accountName);
	}

	@Override
	public Socket createConnectivitySocket(String host, int port)
			throws IOException {
		String tunnelId = getTunnelId();

		Socket result = new ConnectivitySocket(tunnelId,
				ConnectionProtocol.LDAP);
		try {
			result.connect(new InetSocketAddress(host, port));
		} catch (IOException e) {
			LOGGER.error("Could not connect ConectivitySocket", e);
			// Closes the unconnected socket before rethrowing. A close failure is only logged, so
			// the caller still receives the original connect exception.
			try {
				result.close();
			} catch (IOException ioe) {
				LOGGER.error("Could not close socket", ioe);
			}
			throw e;
		}
		return result;
	}

}
