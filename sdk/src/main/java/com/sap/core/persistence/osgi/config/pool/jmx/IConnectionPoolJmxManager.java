package com.sap.core.persistence.osgi.config.pool.jmx;

import com.sap.core.persistence.osgi.config.pool.trace.PoolInfo;
import com.sap.core.persistence.osgi.config.pool.trace.TraceableGenericObjectPool;

/**
 * The <code>IConnectionPoolJmxManager</code> can be used to wire all the elements
 * that are necessary for the correct operation of the connection pool JMX interface
 * 
 */
public interface IConnectionPoolJmxManager {
	/**
	 * Registers a PoolInfo instance for read access to the current pool state
	 */
	void setPoolInfo(PoolInfo poolInfo);
	
	/**
	 * Registers a TraceableGenericObjectPool instance for modifying the current pool state
	 */
	void setTraceableGenericObjectPool(TraceableGenericObjectPool traceableGenericObjectPool);
}
