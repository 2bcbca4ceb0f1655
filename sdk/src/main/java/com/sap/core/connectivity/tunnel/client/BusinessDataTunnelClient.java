/*
 * Tunnel client base whose only change of behaviour is the per-connection channel initializer.
 * Each call builds a BusinessDataClientChannelInitializer for the attributes' tunnel id, which
 * adds payload tracing, and takes its handshaker from TunnelClient for the same attributes. The
 * constructors only fill in defaults before calling TunnelClient.
 */
package com.sap.core.connectivity.tunnel.client;

import com.sap.core.connectivity.tunnel.api.management.TunnelConfiguration;
import com.sap.core.connectivity.tunnel.client.handshake.ClientHandshaker;
import com.sap.core.connectivity.tunnel.core.context.ConnectivityContext;

/**
 * Base class for business data tunnel clients. Extension of {@link TunnelClient}:
 * overrides the channel initializer with the version that adds
 * a local payload interceptor handler used for tracing.
 */
public abstract class BusinessDataTunnelClient<T extends TunnelClientConnectAttributes> extends TunnelClient<T> {
    
	protected BusinessDataTunnelClient(String name, int poolSize, String clientId, ConnectivityContext connectivityContext) {
        // The configuration comes from the context's service registry, and connectivityContext is
        // dereferenced here, so null fails before the superclass constructor runs.
        super(name, poolSize, clientId, connectivityContext, connectivityContext.getServiceRegistry().getService(TunnelConfiguration.class));
	}
	
    protected BusinessDataTunnelClient(String name, int poolSize, String clientId, ConnectivityContext connectivityContext, TunnelConfiguration configuration) {
        // Each client built this way gets its own new information store.
        super(name, poolSize, clientId, connectivityContext, configuration, new TunnelClientInformationStore<T>());
    }
	
    protected BusinessDataTunnelClient(String name, int poolSize, String clientId, ConnectivityContext connectivityContext, TunnelConfiguration configuration, TunnelClientInformationStore<T> infoStore) {
        super(name, poolSize, clientId, connectivityContext, configuration, infoStore);
    }
	
    @Override
    protected BusinessDataClientChannelInitializer channelInitializer(final T attributes) {
        // A new initializer per call, bound to this one attributes object.
        return new BusinessDataClientChannelInitializer(connectivityContext(), attributes.tunnelId()) {

        	@Override
            protected ClientHandshaker clientHandshaker() {
    			// The qualified super call runs TunnelClient's clientHandshaker(attributes)
    			// directly, bypassing any override in this class or its subclasses, with the
    			// captured attributes parameter.
    			return BusinessDataTunnelClient.super.clientHandshaker(attributes);
            }
        };
    }
    
}
