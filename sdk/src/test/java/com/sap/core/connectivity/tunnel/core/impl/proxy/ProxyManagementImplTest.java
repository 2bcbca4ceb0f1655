/*
 * Binds a ServerSocket on port 0, which takes a free port, then asks ProxyManagementImpl to start
 * a JDBC proxy on that still-bound port; the test passes only on PortUnavailableException.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy;

import com.sap.core.connectivity.tunnel.api.management.PortUnavailableException;
import com.sap.core.connectivity.tunnel.api.management.ProxyProtocol;
import com.sap.core.connectivity.tunnel.core.context.DefaultConnectivityContext;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The tunnel's local proxies, started on the ports the caller names.
 */
public class ProxyManagementImplTest {

	@Test(expected = PortUnavailableException.class)
	public void aPortInUseIsReportedAsUnavailable() throws Exception {
		try (ServerSocket busy = new ServerSocket(0)) {
			new ProxyManagementImpl(new DefaultConnectivityContext()).startProxy(busy.getLocalPort(), "tunnel", "db", ProxyProtocol.JDBC);
		}
	}
}
