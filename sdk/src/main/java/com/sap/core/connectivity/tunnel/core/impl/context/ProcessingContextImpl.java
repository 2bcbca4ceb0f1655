/*
 * Per-tunnel context handed to protocol processing, carrying the tunnel, the message packet
 * factory and the service registry. Address mapping is resolved on demand: it asks the registry's
 * MappingResolverProvider for the resolver of this tunnel's id. If the id is unknown, an empty
 * resolver is returned instead. Performance statistics come from the static PerformanceStatistics
 * lookup by connection id alone, independent of the tunnel held here.
 */
package com.sap.core.connectivity.tunnel.core.impl.context;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.spi.Tunnel;
import com.sap.core.connectivity.spi.protocol.MessagePacketFactory;
import com.sap.core.connectivity.spi.statistics.PerformanceStatistics;
import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.mapping.MappingResolver;
import com.sap.core.connectivity.tunnel.api.mapping.MappingResolverProvider;
import com.sap.core.connectivity.tunnel.api.mapping.UnknownTunnelIdException;

import org.apache.log4j.Logger;

public class ProcessingContextImpl implements ProcessingContext {

    private static final Logger log = Logger.getLogger(ProcessingContextImpl.class);

    private final Tunnel tunnel;
    private final MessagePacketFactory messagePacketFactory;
    private final ServiceRegistry serviceRegistry;

    public ProcessingContextImpl(Tunnel tunnel,
            MessagePacketFactory messagePacketFactory,
            ServiceRegistry serviceRegistry) {
        this.tunnel = tunnel;
        this.messagePacketFactory = messagePacketFactory;
        this.serviceRegistry = serviceRegistry;
    }

    @Override
    public Tunnel getTunnel() {
        return tunnel;
    }

    /**
     * Nothing is cached, so every call repeats the provider lookup. Only UnknownTunnelIdException
     * is caught. Any other exception from getService or getResolver reaches the caller.
     */
    public MappingResolver getMappingResolver() {
        // Create and initialize an empty (NullObject pattern) mapping resolver
        MappingResolver mappingResolver = new EmptyMappingResolver();

        try {
            // Try to get a mapping resolver for the calling tunnel. This code
            // depends on the tunnel implementation
            MappingResolverProvider mappingResolverProvider = serviceRegistry
                    .getService(MappingResolverProvider.class);
            mappingResolver = mappingResolverProvider.getResolver(tunnel
                    .getId());
        } catch (UnknownTunnelIdException e) {
            // The empty resolver created above is still in place here, so callers get an object
            // rather than an exception for an unknown tunnel.
            log.error(String
                    .format("Unable to get mapping resolver for tunnel %s, will return an empty resolver: %s",
                            tunnel.getId(), e));
        }

        return mappingResolver;
    }

    @Override
    public MessagePacketFactory getMessagePacketFactory() {
        return this.messagePacketFactory;
    }

    public ServiceRegistry getServiceRegistry() {
        return serviceRegistry;
    }

	/**
	 * The connection id is passed through unchanged, and the tunnel of this context plays no part
	 * in the lookup.
	 */
	@Override
	public PerformanceStatistics getPerformanceStatistics(int connectionId) {
		return PerformanceStatistics.getStatistics(connectionId);
	}
}
