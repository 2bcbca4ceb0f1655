/*
 * Keeps a registry of running forwarding proxies keyed by local port. Each start method maps the
 * ProxyProtocol to a connection protocol, then builds and starts a ForwardingProxyServer for the
 * tunnel and mapping. The proxy is recorded only after start() returns, so a failed start leaves
 * nothing registered. The stop methods look proxies up in the same map and stop them.
 */
package com.sap.core.connectivity.tunnel.core.impl.proxy;

import com.sap.core.connectivity.spi.ConnectionProtocol;
import com.sap.core.connectivity.tunnel.api.management.PortUnavailableException;
import com.sap.core.connectivity.tunnel.api.management.ProxyManagement;
import com.sap.core.connectivity.tunnel.api.management.ProxyProtocol;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

import java.util.HashMap;
import java.util.Map;

public class ProxyManagementImpl implements ProxyManagement {
	
	/**
	 * Port-to-proxy registry; an entry is added only after a successful start and dropped when its
	 * proxy is stopped.
	 */
	private final Map<Integer, ForwardingProxyServer> proxies = new HashMap<Integer, ForwardingProxyServer>();
	
	private final ConnectivityContext context;

	public ProxyManagementImpl(ConnectivityContext context) {
		this.context = context;
	}

	@Override
	public int startProxy(String tunnelId, String mappingId,
			ProxyProtocol protocol) {
		
		ConnectionProtocol connectionProtocol = getConnectionProtocol(protocol);
		
		// Passes port 0 and keys the map by the port start() returns, not by the requested 0.
		ForwardingProxyServer proxy = new ForwardingProxyServer(0, tunnelId, mappingId, connectionProtocol,
				this.context);
		
		try {		
			
			int actualPort = proxy.start();
			
			proxies.put(actualPort, proxy);
			
			return actualPort;
			
		} catch (PortUnavailableException e) {
			// Wrapped unchecked because this variant declares no checked exception.
			throw new IllegalStateException(e);
		}
		
	}

	@Override
	public void startProxy(int proxyPort, String tunnelId, String mappingId,
			ProxyProtocol protocol) throws PortUnavailableException {
		
		ConnectionProtocol connectionProtocol = getConnectionProtocol(protocol);
		
		ForwardingProxyServer proxy = new ForwardingProxyServer(proxyPort, tunnelId, mappingId,
				connectionProtocol, this.context);
		
		proxy.start();
		
		proxies.put(proxyPort, proxy);
		
	}

	@Override
	public void stopProxy(int proxyPort) {
		
		// Removed before stopping; an unknown port throws instead of being ignored.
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
		
		proxies.clear();
		
	}
	
	private ConnectionProtocol getConnectionProtocol(ProxyProtocol proxyProtocol) {
		// Any value other than JDBC, SSH or RFC falls back to TCP; a null argument throws
		// NullPointerException at the switch.
		switch(proxyProtocol) {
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
