/*
 * Starts and stops forwarding proxy servers and keeps the running ones in a map keyed by port,
 * where stopProxy and stopAllProxies find them. Each start converts the public ProxyProtocol to a
 * ConnectionProtocol and asks the supplier for the current tunnel id. It then creates a new
 * ForwardingProxyServer for the given mapping id.
 */
package com.sap.core.connectivity.tunnel.client.management.direct;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.tunnel.api.management.direct.PortUnavailableException;
import com.sap.core.connectivity.tunnel.api.management.direct.ProxyManagement;
import com.sap.core.connectivity.tunnel.api.management.direct.ProxyProtocol;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.impl.proxy.forwarding.ForwardingProxyServer;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public class ProxyManagementImpl implements ProxyManagement {

	private final Map<Integer, ForwardingProxyServer> proxies = new HashMap<Integer, ForwardingProxyServer>();
	private final ConnectivityContext context;
	/**
	 * Read when a proxy starts, so the operator may resolve the tunnel id at that time.
	 */
	private final Supplier<String> directTunnelId;

	public ProxyManagementImpl(ConnectivityContext context, Supplier<String> directTunnelId) {
		this.context = context;
		this.directTunnelId = directTunnelId;
	}

	/**
	 * Port 0 lets the server pick a port, and the port returned by start is used both as the map
	 * key and as the result. A PortUnavailableException is rethrown as an unchecked
	 * IllegalStateException.
	 */
	public int startProxy(String mappingId, ProxyProtocol protocol) {
		ConnectionProtocol connectionProtocol = getConnectionProtocol(protocol);
		ForwardingProxyServer proxy = new ForwardingProxyServer(0, directTunnelId.get(), mappingId, connectionProtocol, context);
		try {
			int actualPort = proxy.start();
			proxies.put(actualPort, proxy);
			return actualPort;
		} catch (PortUnavailableException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The requested port is the map key; if start throws, nothing is stored.
	 */
	public void startProxy(int proxyPort, String mappingId, ProxyProtocol protocol) throws PortUnavailableException {
		ConnectionProtocol connectionProtocol = getConnectionProtocol(protocol);
		ForwardingProxyServer proxy = new ForwardingProxyServer(proxyPort, directTunnelId.get(), mappingId, connectionProtocol, context);
		proxy.start();
		proxies.put(proxyPort, proxy);
	}

	/**
	 * Removing before stopping means the entry is gone even if stop throws. An unknown port,
	 * including one already stopped, gives IllegalArgumentException.
	 */
	public void stopProxy(int proxyPort) {
		ForwardingProxyServer proxy = proxies.remove(proxyPort);
		if (proxy == null) {
			throw new IllegalArgumentException("There is no running proxy on port " + proxyPort);
		}
		proxy.stop();
	}

	@Override
	public void stopAllProxies() {
		for (ForwardingProxyServer proxy : proxies.values()) {
			proxy.stop();
		}
		// Cleared only after every stop returns; if a stop throws, the map keeps all its entries.
		proxies.clear();
	}

	/**
	 * JDBC, SSH and RFC map to the matching ConnectionProtocol, and any other ProxyProtocol value
	 * falls back to TCP. A null argument throws NullPointerException at the switch.
	 */
	private ConnectionProtocol getConnectionProtocol(ProxyProtocol proxyProtocol){
		switch(proxyProtocol){
		case JDBC:
			return ConnectionProtocol.JDBC;
		case SSH:
			return ConnectionProtocol.SSH;
		case RFC:
			return ConnectionProtocol.RFC;
		default:
			return ConnectionProtocol.TCP;
		}
	}
}
