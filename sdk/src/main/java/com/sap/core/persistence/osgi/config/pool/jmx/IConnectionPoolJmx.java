package com.sap.core.persistence.osgi.config.pool.jmx;

import java.math.BigDecimal;

import javax.management.MXBean;

/**
 * The annotation makes this an MXBean interface even though its name does not end in MXBean, so
 * the implementing class can be registered. Get, is and set methods become attributes, such as
 * TestOnReturn (read-write) and Timeouts05h (read-only). Other methods, like forceEvict, become
 * operations. BigDecimal is an open type, so generic JMX clients can display the wait times.
 */
@MXBean
public interface IConnectionPoolJmx {
	/**
	 * Returns the number of pooled (unused) connections
	 */
	int getPooledConnectionsCount();
	
	/**
	 * Returns the number of borrowed (currently used) connections
	 */
	int getBorrowedConnectionsCount();
	
	/**
	 * Returns the maximum number of connections in the pool (= max. number of total connections)
	 */
	int getMaxConnections();
	
	/**
	 * Forces an immediate eviction run over the idle objects
	 */
	void forceEvict();

	/**
	 * Logs connection pool information from the connection pool manager
	 */
	public void logConnectionPoolInfo();
	
	/**
	 * Returns the minimum time a connection may be idle before it is eligible to be evicted
	 */
	public long getMinEvictableIdleTimeMillis();
	
	/**
	 * Returns the number of milliseconds to sleep between runs of the idle connection evictor thread
	 */
	public long getTimeBetweenEvictionRunsMillis();
	
	/**
	 * Returns the maximum number of milliseconds that a thread will wait for a connection
	 * (-1: wait infinitely)
	 */
	public long getMaxWaitTimeMillisForBorrow();
	
	/**
	 * Determines if connections will be validated before being returned to the pool
	 */
	public boolean getTestOnReturn();
	
	/**
	 * Can be used to enable or disable the connection validation before returning a pooled connection
	 */
	public void setTestOnReturn(boolean testOnReturn);
	
	/**
	 * Determines if connections will be validated before being borrowed from the pool
	 */
	public boolean getTestOnBorrow();
	
	/**
	 * Can be used to enable or disable the connection validation before borrowing a pooled connection
	 */
	public void setTestOnBorrow(boolean testOnBorrow);
	
	/**
	 * Determines if the stack trace collection is enabled
	 */
	public boolean isStackTraceCollectionEnabled();
	
	/**
	 * Enables or disables the collection of stack trace information when an SQL connection
	 * to the data source is opened or returned.
	 */
	public void setStackTraceCollectionEnabled(boolean stackTraceCollectionEnabled);

	/**
	 * The number of pool timeouts during the last 5h. A pool timeout can happen when a request for a connection
	 * has to wait longer than the configured value for "max. wait time millis" on the connections pool.
	 */
	public long getTimeouts05h();
	
	/**
	 * The number of pool timeouts during the last 24h. A pool timeout can happen when a request for a connection
	 * has to wait longer than the configured value for "max. wait time millis" on the connections pool.
	 */
	public long getTimeouts24h();
	
	/**
	 * The number of requested connections during the last 5h.
	 */
	public long getRequestedConnections05h();
	
	/**
	 * The number of requested connections during the last 24h.
	 */
	public long getRequestedConnections24h();
	
	/**
	 * The average time in milliseconds for which all threads had to wait for a connection from the connection pool.
	 * The average is reset every hour.
	 */
	public BigDecimal getAverageConnectionWaitTimeMillis();
	
	/**
	 * The minimum time in milliseconds for which all threads had to wait for a connection from the connection pool.
	 * The minimum is reset every hour.
	 */
	public BigDecimal getMinConnectionWaitTimeMillis();
	
	/**
	 * The maximum time in milliseconds for which all threads had to wait for a connection from the connection pool.
	 * The maximum is reset every hour.
	 */
	public BigDecimal getMaxConnectionWaitTimeMillis();
	
	/**
	 * Reset the internal values for measuring wait times
	 */
	public void resetConnectionWaitTimeStatistics();
}
