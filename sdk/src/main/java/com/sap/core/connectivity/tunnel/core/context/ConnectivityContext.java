package com.sap.core.connectivity.tunnel.core.context;

import com.sap.core.connectivity.spi.ProcessingContext;
import com.sap.core.connectivity.tunnel.api.ServiceRegistry;

import java.util.List;

/**
 * A context object bounded to the application life cycle which represents the
 * state and services that are shared between all relatad handlers and bridges.
 */
public interface ConnectivityContext {

    /**
     * Returns the tunnel service registry associated with this application lifecycle.
     * @return the service registry
     */
    ServiceRegistry getServiceRegistry();

    /**
     * Returns the registry of inbound connections associated with this application lifecycle.
     * @return the connection registry
     */
    InboundConnectionRegistry getInboundConnectionRegistry();

    /**
     * Returns the registry of tunnels associated with this application lifecycle.
     * @return the tunnel registry
     */
    TunnelRegistry getTunnelRegistry();

    /**
     * Returns a message packet creation factory that produces packets of tunnel specific type.
     * @return a message packet creation factory
     */
    SystemMessagePacketFactory getMessagePacketFactory();

    /**
     * Registers a message packet processor in this particular application life-cycle.
     *
     * Different MessagePacketProcessors have different responsibilities and can be grouped in plug-able processing pipeline.
     *
     * The processing pipeline will call the processors in the order of the registered priority of the processor.
     *
     * Each MessagePacketProcessor whose method {@link MessagePacketProcessor#acceptsPacket(com.sap.core.connectivity.spi.protocol.MessagePacket)}
     * returns true will be added to the processing pipeline.
     *
     * @param priority the index in the tunnel context pipeline and the priority of the processor
     * @param processor the message packet processor to register
     */
    void registerMessagePacketProcessor(int priority, MessagePacketProcessor processor);

    /**
     * Unregisters an application life-cycle bounded message packet processor.
     * @param priority the priority in the registered list
     */
    void unregisterMessagePacketProcessor(int priority);

    /**
     * Returns the ordered collection of message packet processors that shall be used by the message packet handler
     * in the communication pipeline in order to process the incoming messages.
     * @return the collection of all registered processors
     */
    List<MessagePacketProcessor> getMessagePacketProcessors();

    /**
     * Returns the process start time in milliseconds.
     * @return the start time in milliseconds
     */
    long getProcessStartTimeMillis();

    /**
     * Creates a processing context for a particular tunnel which allows the processors to access the tunnel object,
     * some system services as well as to produce SAP Connectivity protocol messages.
     * @param tunnelId the tunnel id of the tunnel for which we need to create a processing context
     * @return the created processing context
     */
    ProcessingContext createProcessingContext(String tunnelId);
}
