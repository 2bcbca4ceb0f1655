/*
 * Builds the shared per-application context. The constructor creates the packet factory and an
 * empty sorted processor map, keeps the given service registry, builds the tunnel registry on this
 * context and the inbound connection registry on that tunnel registry, and then installs the
 * default processors. Processors are keyed by priority in a TreeMap, so the list handed to packet
 * handlers is always in ascending priority order. Each call for a tunnel id wraps that id in a new
 * bridge over the tunnel registry to give processors their processing context.
 */
package com.sap.core.connectivity.tunnel.core.context;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.core.impl.context.InboundConnectionRegistryImpl;
import com.sap.core.connectivity.tunnel.core.impl.context.ProcessingContextImpl;
import com.sap.core.connectivity.tunnel.core.impl.context.ServiceRegistryImpl;
import com.sap.core.connectivity.tunnel.core.impl.context.TunnelBridge;
import com.sap.core.connectivity.tunnel.core.impl.context.TunnelRegistryImpl;
import com.sap.core.connectivity.tunnel.core.impl.processing.InboundPacketProcessor;
import com.sap.core.connectivity.tunnel.core.impl.processing.OutboundPacketProcessor;
import com.sap.core.connectivity.tunnel.core.impl.processing.ResponsePacketProcessor;
import com.sap.core.connectivity.tunnel.core.impl.processing.TunnelSubscribingProcessor;
import com.sap.core.connectivity.tunnel.core.impl.protocol.MessagePacketFactoryImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Default implementation of the application lifecycle bounded context.
 */
public class DefaultConnectivityContext implements ConnectivityContext {

    /**
     * Static and set only once, so every instance reports the construction time of the first
     * context created in the process.
     */
    private static long processStartTime;

    protected final ServiceRegistry serviceRegistry;
    protected final InboundConnectionRegistry connectionRegistry;
    protected final TunnelRegistry tunnelRegistry;
    protected final SystemMessagePacketFactory messagePacketFactory;
    // a simple sorted map of message packet processors registered per application life-cycle
    protected final Map<Integer, MessagePacketProcessor> messagePacketProcessors;

    /**
     * Creates a default connectivity context with default service registry.
     */
    public DefaultConnectivityContext() {
        this(new ServiceRegistryImpl());
    }

    public DefaultConnectivityContext(ServiceRegistry serviceRegistry) {
        // Zero means no instance of this class has been built yet in this class loader, so only
        // the first constructor call records the time.
        if (processStartTime == 0L) {
            processStartTime = System.currentTimeMillis();
        }
        this.messagePacketFactory = new MessagePacketFactoryImpl();
        this.messagePacketProcessors = new TreeMap<>();
        this.serviceRegistry = serviceRegistry;
        // The tunnel registry must exist before the connection registry, which is built on top of
        // it.
        this.tunnelRegistry = new TunnelRegistryImpl(this);
        this.connectionRegistry = new InboundConnectionRegistryImpl(tunnelRegistry);
        // Runs last, so the registries and the empty processor map already exist when the default
        // processors are given this context.
        initializeDefaultPacketProcessors();
    }

    /**
     * Initializes the default message packet processing pipeline.
     */
    protected void initializeDefaultPacketProcessors() {
        // Gaps between the default keys leave room for custom processors. For example, one
        // registered at priority 15 sorts after the subscribing processor at 11 and before the
        // outbound one at 20, and any key above 100 runs after the response processor.
        messagePacketProcessors.put(10, new InboundPacketProcessor(this));
        messagePacketProcessors.put(11, new TunnelSubscribingProcessor(this));
        messagePacketProcessors.put(20, new OutboundPacketProcessor(this));
        messagePacketProcessors.put(100, new ResponsePacketProcessor(this));
    }

    @Override
    public ServiceRegistry getServiceRegistry() {
        return serviceRegistry;
    }

    @Override
    public InboundConnectionRegistry getInboundConnectionRegistry() {
        return connectionRegistry;
    }

    @Override
    public TunnelRegistry getTunnelRegistry() {
        return tunnelRegistry;
    }

    @Override
    public SystemMessagePacketFactory getMessagePacketFactory() {
        return messagePacketFactory;
    }

    @Override
    public void registerMessagePacketProcessor(int priority, MessagePacketProcessor processor) {
        // Duplicate priorities are rejected instead of overwritten. To replace a default
        // processor, unregister its priority first.
        if (messagePacketProcessors.containsKey(priority)) {
            throw new IllegalStateException("Message packet processor with priority " + priority + " has already been registered");
        }

        messagePacketProcessors.put(priority, processor);
    }

    @Override
    public void unregisterMessagePacketProcessor(int priority) {
        // Removing a priority that was never registered leaves the map unchanged.
        messagePacketProcessors.remove(priority);
    }

    @Override
    public List<MessagePacketProcessor> getMessagePacketProcessors() {
        // Returns a copy in ascending priority order. A handler that stored an earlier list keeps
        // that pipeline and does not see later registrations or removals.
        return new ArrayList<>(messagePacketProcessors.values());
    }

    @Override
    public ProcessingContext createProcessingContext(String tunnelId) {
        // No context is cached: each call builds a new bridge and processing context, even for the
        // same tunnel id.
        TunnelBridge tunnel = new TunnelBridge(tunnelId, tunnelRegistry);
        return new ProcessingContextImpl(tunnel, messagePacketFactory, serviceRegistry);
    }

    @Override
    public long getProcessStartTimeMillis() {
        return processStartTime;
    }
}
