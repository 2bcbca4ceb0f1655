package com.sap.core.connectivity.tunnel.client.management.direct;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.tunnel.api.management.direct.PortUnavailableException;
import com.sap.core.connectivity.tunnel.api.management.direct.ProxyManagement;
import com.sap.core.connectivity.tunnel.api.management.direct.ProxyProtocol;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.impl.proxy.ForwardingProxyServer;

import java.util.HashMap;
import java.util.Map;

class ProxyManagementImpl implements ProxyManagement {

	/**
	 * Proxies keyed by their local port.
	 */
	private final Map<Integer, ForwardingProxyServer> proxies = new HashMap<Integer, ForwardingProxyServer>();
	private final ConnectivityContext context;
	private final AbstractDirectTunnelOperator<?> tunnelOperator;

	public ProxyManagementImpl(ConnectivityContext context, AbstractDirectTunnelOperator<?> tunnelOperator) {
		this.context = context;
		this.tunnelOperator = tunnelOperator;
	}

	/**
	 * Passes port 0 and registers the proxy under the port that start() returns. A
	 * PortUnavailableException is rethrown as an unchecked IllegalStateException.
	 */
	public int startProxy(String mappingId, ProxyProtocol protocol) {
		ConnectionProtocol connectionProtocol = getConnectionProtocol(protocol);
		ForwardingProxyServer proxy = new ForwardingProxyServer(0, tunnelOperator.directTunnelId(), mappingId, connectionProtocol, context);
		try {
			int actualPort = proxy.start();
			proxies.put(actualPort, proxy);
			return actualPort;
		} catch (PortUnavailableException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The proxy is put into the map only after start() succeeds, so a failed start leaves no entry
	 * for that port.
	 */
	public void startProxy(int proxyPort, String mappingId, ProxyProtocol protocol) throws PortUnavailableException {
		ConnectionProtocol connectionProtocol = getConnectionProtocol(protocol);
		ForwardingProxyServer proxy = new ForwardingProxyServer(proxyPort, tunnelOperator.directTunnelId(), mappingId, connectionProtocol, context);
		proxy.start();
		proxies.put(proxyPort, proxy);
	}

	/**
	 * Throws IllegalArgumentException for a port with no registered proxy.
	 */
	public void stopProxy(int proxyPort) {
		ForwardingProxyServer proxy = proxies.get(proxyPort);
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
		proxies.clear();
	}

	/**
	 * Any protocol other than JDBC, SSH or RFC maps to plain TCP. A null protocol throws
	 * NullPointerException from the switch.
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
