/*
 * Wraps a DirectClient as a tunnel operator. connect asks the subclass for fresh connect
 * attributes through connectionAttributes and hands them, with a connection count, to the client.
 * disconnect first stops every proxy held by the ProxyManagementImpl and then closes the client.
 * Listener registration and tunnel information pass straight to the client. The proxy manager
 * receives directTunnelId as a method reference, so a subclass override of that method decides
 * which tunnel id each new proxy uses. The inner attributes class reads address, tunnel id, HTTPS
 * proxy and SSL context from the endpoint and leaves routing information to subclasses.
 */
package com.sap.core.connectivity.tunnel.client.management.direct;

import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.HTTPSProxy;
import com.sap.core.connectivity.tunnel.api.management.TunnelStateListener;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelEndpoint;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.direct.DirectTunnelOperator;
import com.sap.core.connectivity.tunnel.api.management.direct.ProxyManagement;
import com.sap.core.connectivity.tunnel.client.direct.DirectClient;
import com.sap.core.connectivity.tunnel.client.direct.DirectClientConnectAttributes;
import com.sap.core.connectivity.tunnel.client.direct.DirectTunnelClient;
import com.sap.core.connectivity.tunnel.client.management.AbstractTunnelOperator;
import com.sap.core.connectivity.tunnel.client.reconnect.AbstractTunnelReconnectableClientConnectAttributes;
import com.sap.core.connectivity.tunnel.client.reconnect.ConcurrentConnectException;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

import java.security.GeneralSecurityException;

import javax.net.ssl.SSLContext;

import org.apache.log4j.Logger;

/**
 * @see DirectTunnelOperator
 */
@SuppressWarnings("javadoc")
public abstract class AbstractDirectTunnelOperator<T extends DirectClientConnectAttributes> extends AbstractTunnelOperator implements DirectTunnelOperator {

	private static final Logger log = Logger.getLogger(AbstractDirectTunnelOperator.class);

	/**
	 * Count used by the no-argument connect; a subclass may override connect to pass a configured
	 * count instead.
	 */
	private static final int DEFAULT_CONNECTION_COUNT = 1;

	protected final DirectClient<T> client;
	protected final ProxyManagement proxyManagement;

	public AbstractDirectTunnelOperator(DirectTunnelEndpoint endpoint, String clientId, ConnectivityContext context) {
		this(endpoint,
				context, 
				new DirectClient<T>(new DirectTunnelClient<T>(clientId, context)));
	}

	protected AbstractDirectTunnelOperator(DirectTunnelEndpoint endpoint, ConnectivityContext context,
			DirectClient<T> client) {
		super(endpoint, context);
		this.client = client;
		// Passing this::directTunnelId instead of the id itself defers the lookup to each proxy
		// start. An overriding subclass is therefore consulted at that time, when its own fields,
		// assigned after this constructor returns, are already set.
		this.proxyManagement = new ProxyManagementImpl(context, this::directTunnelId);
	}

	public void connect() throws ConnectionFailedException {
		connect(DEFAULT_CONNECTION_COUNT);
	}

	/**
	 * Synchronized with disconnect, so a connect and a disconnect on the same operator never
	 * interleave. A ConcurrentConnectException is only logged at debug level, and connect then
	 * returns normally. A ConnectionFailedException passes through unchanged, and any other
	 * exception is wrapped in one.
	 */
	public synchronized void connect(int connectionCount) throws ConnectionFailedException {
		try {
			client.connect(connectionCount, connectionAttributes());
		} catch (ConcurrentConnectException ex) {
			if (log.isDebugEnabled()) {
				log.debug("Already connected", ex);
			}
		} catch (ConnectionFailedException ex) {
			throw ex;
		} catch (Exception ex) {
			throw new ConnectionFailedException("Unable to establish direct tunnel", ex);
		}
	}

	protected abstract T connectionAttributes();

	public synchronized void disconnect() {
		try {
			// Proxies are stopped before the client disconnects, and the finally block makes the
			// client disconnect even if stopping a proxy throws.
			proxyManagement.stopAllProxies();
		} finally {
			client.disconnect();
		}
	}

	public ProxyManagement proxyManagement() {
		return proxyManagement;
	}

	public void addListener(TunnelStateListener listener) {
		this.client.addListener(listener);
	}

	public void removeListener(TunnelStateListener listener) {
		this.client.removeListener(listener);
	}

	@Override
	public DirectTunnelInformation tunnelInformation() {
		return client.tunnelInformation();
	}
	
	protected String directTunnelId(){
		return this.endpoint.tunnelId();
	}

	/**
	 * Inner class so it can read the operator's endpoint. The address is taken once, in the
	 * constructor, while tunnel id, proxy and SSL context are read from the endpoint on every
	 * call.
	 */
	protected abstract class DirectClientConnectAttributesImpl extends AbstractTunnelReconnectableClientConnectAttributes
			implements DirectClientConnectAttributes {

		public DirectClientConnectAttributesImpl() {
			super(endpoint.address());
		}

		@Override
		public String tunnelId() {
			return endpoint.tunnelId();
		}

		@Override
		public HTTPSProxy proxy() {
			return endpoint.httpsProxy();
		}

		@Override
		public SSLContext sslContext() throws GeneralSecurityException {
			return endpoint.sslContext();
		}

	}

}
