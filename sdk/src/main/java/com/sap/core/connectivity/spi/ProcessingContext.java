package com.sap.core.connectivity.spi;

import com.sap.core.connectivity.spi.protocol.MessagePacketFactory;
import com.sap.core.connectivity.spi.statistics.PerformanceStatistics;
import com.sap.core.connectivity.tunnel.api.ServiceRegistry;
import com.sap.core.connectivity.tunnel.api.mapping.MappingResolver;

/**
 * Provides request processing context.
 * <p/>
 * <p/>
 * The context is not thread-safe. 
 */
public interface ProcessingContext {

	/**
	 * @return factory for MessagePacket
	 */
	MessagePacketFactory getMessagePacketFactory();
	
	/**
	 * @return mapping resolver
	 */
	MappingResolver getMappingResolver();
	
	/**
	 * @return tunnel associated with the current context
	 */
	Tunnel getTunnel();
	
	/**
	 * @return service registry
	 */
	ServiceRegistry getServiceRegistry();
	
	/**
	 * @param clusterMessageId the cluster message ID used for performance statistics
	 * @return PerformanceStatistics instance or null if performance statistics are disabled
	 */
	PerformanceStatistics getPerformanceStatistics(int clusterMessageId);
	
}
