/*
 * Direct tunnel operator for forwarding tunnels whose tunnel id and routing information come from
 * forwarding attributes that a subclass fetches through retrieveForwardingAttributes. Each connect
 * builds a new attributes object. That object fetches the forwarding attributes lazily once and
 * caches the result or the failure until refreshForwardingAttributes resets it. connect uses the
 * configured forwarding connection count in place of one. The proxy manager takes its tunnel id
 * from the forwarding client's current attributes, so proxies start only while the client holds
 * them.
 */
package com.sap.core.connectivity.tunnel.client.management.forwarding;

import com.sap.core.connectivity.tunnel.api.management.ConnectionFailedException;
import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.api.management.forwarding.ForwardingTunnelInformation;
import com.sap.core.connectivity.tunnel.api.management.forwarding.ForwardingTunnelOperator;
import com.sap.core.connectivity.tunnel.client.direct.DirectTunnelClient;
import com.sap.core.connectivity.tunnel.client.forwarding.ForwardingClient;
import com.sap.core.connectivity.tunnel.client.forwarding.ForwardingClientConnectAttributes;
import com.sap.core.connectivity.tunnel.client.management.direct.AbstractDirectTunnelOperator;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;
import com.sap.core.connectivity.tunnel.core.routing.ForwardingTunnelConnectionAttributes;
import com.sap.core.connectivity.tunnel.core.routing.RoutingInformation;

/**
 * @see ForwardingTunnelOperator
 */
public abstract class ForwardingTunnelOperatorImpl extends AbstractDirectTunnelOperator<ForwardingClientConnectAttributes> implements ForwardingTunnelOperator {
	
	protected final String targetEndpoint;
	protected final TunnelConfiguration tunnelConfiguration;
	/**
	 * Same object as the inherited client field, kept with its ForwardingClient type for
	 * forwarding-specific calls.
	 */
	protected final ForwardingClient forwardingClient;
	
	public ForwardingTunnelOperatorImpl(ForwardingTunnelEndpoint endpoint, String clientId, ConnectivityContext context) {
		this(endpoint,
			 context,
			 new ForwardingClient(new DirectTunnelClient<ForwardingClientConnectAttributes>(clientId, context)));
	}
	
	protected ForwardingTunnelOperatorImpl(ForwardingTunnelEndpoint endpoint, ConnectivityContext context, ForwardingClient client) {
		super(endpoint, context, client);
		this.forwardingClient = client;
		this.targetEndpoint = endpoint.targetEndpoint();
		// Looked up once from the context's service registry. It supplies the connection count
		// here and, for the managed subclass, the request timeout.
		this.tunnelConfiguration = context.getServiceRegistry().getService(TunnelConfiguration.class);
	}
	

	@Override
	public void connect() throws ConnectionFailedException {
		// The count is read from configuration again on every call.
		this.connect(this.tunnelConfiguration.getForwardingTunnelConnectionsCount());
	}

	public String targetEndpoint() {
		return targetEndpoint;
	}

	@Override
	public ForwardingTunnelInformation tunnelInformation() {
		return forwardingClient.tunnelInformation();
	}
	
	/**
	 * Replaces the endpoint's id for proxies started through proxyManagement: they use the tunnel
	 * id from the forwarding client's attributes, and fail with IllegalStateException while the
	 * client has none.
	 */
	@Override
	protected String directTunnelId(){
		ForwardingTunnelConnectionAttributes forwardingAttributes = forwardingClient.forwardingAttributes();
		if(forwardingAttributes==null){
			throw new IllegalStateException(String.format("Forwarding tunnel for endpoint '%s' is not connected", this.endpoint));
		}
		return forwardingAttributes.getTunnelId();
	}

	@Override
	protected ForwardingClientConnectAttributes connectionAttributes() {
		// A fresh instance on each connect, so every connect starts with an empty cache and
		// fetches the forwarding attributes anew.
		return new ForwardingClientConnectAttributesImpl();
	}
	
	protected abstract ForwardingTunnelConnectionAttributes retrieveForwardingAttributes();
	
	/**
	 * tunnelId and routingInformation come from the fetched forwarding attributes instead of the
	 * endpoint. Both trigger the fetch on first use and rethrow its cached failure.
	 */
	protected class ForwardingClientConnectAttributesImpl extends DirectClientConnectAttributesImpl implements ForwardingClientConnectAttributes {

		private final ForwardingTunnelConnectionAttributesProvider forwardingAttributesProvider = new ForwardingTunnelConnectionAttributesProvider();
		
		protected ForwardingClientConnectAttributesImpl() {
			super();
		}

		@Override
		public String tunnelId() {
			return this.forwardingAttributes().getTunnelId();
		}

		@Override
		public RoutingInformation routingInformation() {
			return this.forwardingAttributes().getRoutingInformation();
		}

		@Override
		public ForwardingTunnelConnectionAttributes forwardingAttributes() {
			return forwardingAttributesProvider.provide();
		}

		@Override
		public void refreshForwardingAttributes() {
			forwardingAttributesProvider.reset();
		}

	}
	
	/**
	 * One provider exists per attributes object. provide fetches only while neither a result nor
	 * an error is stored. After a RuntimeException, each later call rethrows that same exception
	 * without retrying until reset clears both fields. A null result is not cached, so the next
	 * call fetches again. Synchronized so concurrent callers on one provider do not fetch twice.
	 */
	private class ForwardingTunnelConnectionAttributesProvider{
		
		private ForwardingTunnelConnectionAttributes forwardingAttributes;
		private RuntimeException error;
		
		public synchronized ForwardingTunnelConnectionAttributes provide(){
			if(forwardingAttributes==null && error==null){
				try{
					forwardingAttributes = retrieveForwardingAttributes();
				}catch(RuntimeException ex){
					error = ex;
				}
			}
			if(error!=null){
				throw error;
			}
			return forwardingAttributes;
		}
		
		public synchronized void reset(){
			forwardingAttributes=null;
			error=null;
		}

	}

}
