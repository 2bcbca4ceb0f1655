/*
 * Base operator for forwarding tunnels: it connects through a ForwardingClient layered over a
 * DirectTunnelClient, opening as many connections as TunnelConfiguration specifies. Each
 * connect-attributes object fetches its forwarding attributes lazily from the subclass hook
 * retrieveForwardingAttributes. It does so through a synchronized provider that caches either the
 * result or the first runtime exception until refreshForwardingAttributes clears it. tunnelId
 * reads the attributes the forwarding client currently holds and fails with IllegalStateException
 * when there are none.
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
 * The {@link AbstractForwardingTunnelOperator} class represents basic tunnel
 * operations for the forwarding tunnels.
 * 
 */
public abstract class AbstractForwardingTunnelOperator extends
		AbstractDirectTunnelOperator<ForwardingClientConnectAttributes> implements ForwardingTunnelOperator {

	/**
	 * Port key for the single mapping entry that subclasses build; the K8s operator maps this
	 * value 0 to the forwarding instance taken from the tunnel id.
	 */
	protected static final int DEFAULT_MAPPING_PORT = 0;

	protected final String targetEndpoint;
	protected final TunnelConfiguration tunnelConfiguration;
	protected final ForwardingClient forwardingClient;

	public AbstractForwardingTunnelOperator(ForwardingTunnelEndpoint endpoint,
			final String clientId, ConnectivityContext context) {
		// Builds its own ForwardingClient for the client id and context, so the superclass and the
		// forwardingClient field refer to one client object.
		this(endpoint, context, new ForwardingClient(new DirectTunnelClient<>(clientId, context)));
	}

	protected AbstractForwardingTunnelOperator(final ForwardingTunnelEndpoint endpoint, final ConnectivityContext context,
			ForwardingClient client) {
		super(endpoint, context, client);

		// Keeps a typed reference to the same client given to super, so forwarding-specific calls
		// such as tunnelInformation and forwardingAttributes need no cast.
		this.forwardingClient = client;
		this.targetEndpoint = endpoint.targetEndpoint();
		// Looked up once here, so the service registry must already provide TunnelConfiguration
		// when the operator is created; connect() depends on it.
		this.tunnelConfiguration = context.getServiceRegistry()
				.getService(TunnelConfiguration.class);
	}

	@Override
	public void connect() throws ConnectionFailedException {
		// Delegates to the inherited count-based connect, using the configured number of
		// forwarding connections.
		connect(tunnelConfiguration.getForwardingTunnelConnectionsCount());
	}

	public String targetEndpoint() {
		return targetEndpoint;
	}

	@Override
	public ForwardingTunnelInformation tunnelInformation() {
		return forwardingClient.tunnelInformation();
	}

	@Override
	public String tunnelId() {
		final ForwardingTunnelConnectionAttributes forwardingAttributes = forwardingClient.forwardingAttributes();

		// Throws instead of returning null, so callers never get a null tunnel id for an endpoint
		// without forwarding attributes.
		if (forwardingAttributes == null) {
			throw new IllegalStateException(String.format("Forwarding tunnel for endpoint '%s' is not connected",
					endpoint));
		}

		return forwardingAttributes.getTunnelId();
	}

	@Override
	protected ForwardingClientConnectAttributes connectionAttributes() {
		// Returns a new instance on each call, and each instance has its own provider, so cached
		// attributes or errors are never shared between attribute objects.
		return new ForwardingClientConnectAttributesImpl();
	}

	protected abstract ForwardingTunnelConnectionAttributes retrieveForwardingAttributes();

	protected class ForwardingClientConnectAttributesImpl extends
			AbstractDirectClientConnectAttributes implements ForwardingClientConnectAttributes {
		
		/**
		 * tunnelId, routingInformation and forwardingAttributes all read through this provider, so
		 * whichever is called first triggers the retrieval.
		 */
		private final ForwardingTunnelConnectionAttributesProvider forwardingAttributesProvider 
			= new ForwardingTunnelConnectionAttributesProvider();
		
		protected ForwardingClientConnectAttributesImpl() {
			super();
		}

		@Override
		public String tunnelId() {
			return forwardingAttributes().getTunnelId();
		}

		@Override
		public RoutingInformation routingInformation() {
			return forwardingAttributes().getRoutingInformation();
		}

		@Override
		public ForwardingTunnelConnectionAttributes forwardingAttributes() {
			return forwardingAttributesProvider.provide();
		}

		@Override
		public void refreshForwardingAttributes() {
			forwardingAttributesProvider.reset();
		}

		@Override
		protected ForwardingClientConnectAttributesImpl replicate() {
			// The replica starts with an empty provider, so it retrieves the attributes again
			// instead of reusing this instance's cached value or error.
			return new ForwardingClientConnectAttributesImpl();
		}
	}
	
	/**
	 * Memoizes one retrieval outcome per attributes instance; synchronization keeps concurrent
	 * callers from retrieving twice.
	 */
	private class ForwardingTunnelConnectionAttributesProvider {
		
		private ForwardingTunnelConnectionAttributes forwardingAttributes;
		private RuntimeException error;
		
		public synchronized ForwardingTunnelConnectionAttributes provide() {
			// Trace: the first provide calls the hook; if the hook throws, the exception is stored
			// and rethrown on every later call without another retrieval. A null result, however,
			// is not cached, so the hook runs again next time.
			if(forwardingAttributes == null && error == null) {
				try {
					forwardingAttributes = retrieveForwardingAttributes();
				} catch (RuntimeException ex) {
					error = ex;
				}
			}
			
			if (error != null) {
				throw error;
			}
			
			return forwardingAttributes;
		}

		/**
		 * Clearing both fields makes the next provide call retrieve afresh, whether the last
		 * outcome was a value or an error.
		 */
		public synchronized void reset() {
			forwardingAttributes = null;
			error = null;
		}
	}
}
