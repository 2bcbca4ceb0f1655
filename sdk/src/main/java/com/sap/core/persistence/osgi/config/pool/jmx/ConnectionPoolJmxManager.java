/*
 * Exposes one data source's connection pool over JMX. getInstance keeps one manager per data
 * source name, and each new manager registers itself on the platform MBean server. Callers then
 * wire in a PoolInfo and a TraceableGenericObjectPool through the two setters. The JMX getters
 * read counts and wait-time statistics from the PoolInfo and settings from the pool, so both
 * setters must run before the matching attributes are read. Wait times arrive in nanoseconds and
 * are returned as millisecond BigDecimals.
 */
package com.sap.core.persistence.osgi.config.pool.jmx;

import com.sap.core.persistence.osgi.config.PersistenceUtil;
import com.sap.core.persistence.osgi.config.pool.trace.PoolInfo;
import com.sap.core.persistence.osgi.config.pool.trace.TraceableGenericObjectPool;

import java.lang.management.ManagementFactory;
import java.math.BigDecimal;
import java.util.Hashtable;

import javax.management.MBeanServer;
import javax.management.ObjectName;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements the central managing singleton of an {@link IConnectionPoolJmx} object
 * 
 */
public class ConnectionPoolJmxManager implements IConnectionPoolJmx, IConnectionPoolJmxManager {
private static final Logger log = LoggerFactory.getLogger(ConnectionPoolJmxManager.class);
	
	/**
	 * Registry of managers by data source name. It is only used inside the synchronized
	 * getInstance, so two callers asking for the same name share one manager and one MBean
	 * registration.
	 */
	private static Hashtable<String, ConnectionPoolJmxManager> instances = new Hashtable<String, ConnectionPoolJmxManager>();
	
	/**
	 * Null until setPoolInfo is called; every statistics attribute dereferences it.
	 */
	private PoolInfo poolInfo = null;
	/**
	 * Null until setTraceableGenericObjectPool is called; the size, validation and eviction
	 * attributes all go through it.
	 */
	private TraceableGenericObjectPool traceableGenericObjectPool = null;
	
	private ConnectionPoolJmxManager(String dsName) {
		initJMX(dsName);
	}
	
	/**
	 * Returns null for a null or empty name. Otherwise it returns the cached manager, or creates
	 * one, which registers its MBean during construction.
	 */
	public static synchronized IConnectionPoolJmxManager getInstance(String dsName) {
		if (dsName == null || dsName.length() == 0) {
			return null;
		}
		
		// get the appropriate ConnectionPoolJmxManager
		ConnectionPoolJmxManager cpJmxManager = instances.get(dsName);
		
		// create an instance, if none exists
		if (cpJmxManager == null) {
			cpJmxManager = new ConnectionPoolJmxManager(dsName);
			instances.put(dsName, cpJmxManager);
		}
		
		// return the appropriate ConnectionPoolJmxManager
		return cpJmxManager;
	}
	
	private void initJMX(String dsName) {
		// initialize and register the JMX-MBean
		MBeanServer mBeanServer = ManagementFactory.getPlatformMBeanServer();
		String objectName;
		try {
			objectName = PersistenceUtil.createConnectionPoolsObjectNameString(dsName);
			// Registering this object exposes it under the IConnectionPoolJmx interface. A failure
			// here, such as a name that is already registered, is only logged, so the manager is
			// still cached and returned without a working MBean.
			mBeanServer.registerMBean(this, new ObjectName(objectName));
			
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}
	
	protected PoolInfo getPoolInfo() {
		return poolInfo;
	}

	/*
	 * <code>IConnectionPoolJmxManager</code> methods
	 */
	@Override
	public void setPoolInfo(PoolInfo poolInfo) {
		this.poolInfo = poolInfo;
	}
	
	protected TraceableGenericObjectPool getTraceableGenericObjectPool() {
		return traceableGenericObjectPool;
	}

	@Override
	public void setTraceableGenericObjectPool(
			TraceableGenericObjectPool traceableGenericObjectPool) {
		this.traceableGenericObjectPool = traceableGenericObjectPool;
	}

	/* 
	 * <code>IConnectionPoolJmx</code> methods
	 */
	@Override
	public int getPooledConnectionsCount() {
		return getPoolInfo().getPooledConnectionsCount();
	}
	
	@Override
	public int getBorrowedConnectionsCount() {
		return getPoolInfo().getBorrowedConnectionsCount();
	}

	@Override
	public int getMaxConnections() {
		return getTraceableGenericObjectPool().getMaxActive();
	}
	
	@Override
	public boolean getTestOnReturn() {
		return getTraceableGenericObjectPool().getTestOnReturn();
	}
	
	@Override
	public void setTestOnReturn(boolean testOnReturn) {
		getTraceableGenericObjectPool().setTestOnReturn(testOnReturn);
	}
	
	@Override
	public boolean getTestOnBorrow() {
		return getTraceableGenericObjectPool().getTestOnBorrow();
	}
	
	@Override
	public void setTestOnBorrow(boolean testOnBorrow) {
		getTraceableGenericObjectPool().setTestOnBorrow(testOnBorrow);
	}
	
	/**
	 * Determines if the stack trace collection is enabled
	 */
	@Override
	public boolean isStackTraceCollectionEnabled() {
		return getPoolInfo().isStackTraceCollectionEnabled();
	}
	
	/**
	 * Enables or disables the collection of stack trace information when an SQL connection
	 * to the data source is opened or returned.
	 */
	@Override
	public void setStackTraceCollectionEnabled(boolean stackTraceCollectionEnabled) {
		getPoolInfo().setStackTraceCollectionEnabled(stackTraceCollectionEnabled);
	}

	/**
	 * Forces an immediate eviction run over the idle objects
	 */
	@Override
	public void forceEvict() {
		// Saves the configured idle limit so it can be put back after the run.
		long minEvictableIdleTimeMillis = getMinEvictableIdleTimeMillis();
		// With a 1 ms limit, almost every idle connection counts as evictable on this single run.
		getTraceableGenericObjectPool().setMinEvictableIdleTimeMillis(1);
		try {
			getTraceableGenericObjectPool().evict();
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		// Restores the limit even when evict failed, because the exception is caught and logged
		// above rather than rethrown.
		getTraceableGenericObjectPool().setMinEvictableIdleTimeMillis(minEvictableIdleTimeMillis);
	}
	
	@Override
	public void logConnectionPoolInfo() {
		getTraceableGenericObjectPool().logConnectionPoolInfo();
	}

	@Override
	public long getMinEvictableIdleTimeMillis() {
		return getTraceableGenericObjectPool().getMinEvictableIdleTimeMillis();
	}

	@Override
	public long getTimeBetweenEvictionRunsMillis() {
		return getTraceableGenericObjectPool().getTimeBetweenEvictionRunsMillis();
	}

	@Override
	public long getMaxWaitTimeMillisForBorrow() {
		return getTraceableGenericObjectPool().getMaxWait();
	}

	@Override
	public long getTimeouts05h() {
		// Sums the timeouts recorded over the last 5 hours of the hour-based counter.
		return getPoolInfo().getTimeoutsSinceHours(5);
	}

	@Override
	public long getTimeouts24h() {
		return getPoolInfo().getTimeoutsSinceHours(24);
	}

	@Override
	public long getRequestedConnections05h() {
		return getPoolInfo().getRequestedConnectionsSinceHours(5);
	}

	@Override
	public long getRequestedConnections24h() {
		return getPoolInfo().getRequestedConnectionsSinceHours(24);
	}

	/**
	 * Dividing nanoseconds by 1000 gives whole microseconds, and scale 3 turns them into
	 * milliseconds. For example, 2,345,678 ns becomes 2345, and then 2.345 ms; the sub-microsecond
	 * part is dropped.
	 */
	@Override
	public BigDecimal getAverageConnectionWaitTimeMillis() {
		// nanos to millis conversion
		return BigDecimal.valueOf(getPoolInfo().getAverageConnectionWaitTimeNanos() / 1000, 3);
	}

	@Override
	public BigDecimal getMaxConnectionWaitTimeMillis() {
		// nanos to millis conversion
		return BigDecimal.valueOf(getPoolInfo().getMaxConnectionWaitTimeNanos() / 1000, 3);
	}

	@Override
	public BigDecimal getMinConnectionWaitTimeMillis() {
		// nanos to millis conversion
		return BigDecimal.valueOf(getPoolInfo().getMinConnectionWaitTimeNanos() / 1000, 3);
	}

	@Override
	public void resetConnectionWaitTimeStatistics() {
		getPoolInfo().resetConnectionWaitTimes();
	}
}
