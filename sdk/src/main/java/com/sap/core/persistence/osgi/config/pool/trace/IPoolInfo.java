package com.sap.core.persistence.osgi.config.pool.trace;

/**
 * Interface for access to the PoolInfo instance
 * 
 */
public interface IPoolInfo {
	/**
	 * Sets the appropriate information of the PoolableConnectionAdapter object
	 * with the given key that was borrowed from the pool
	 * 
	 * @param obj - The PoolableConnectionAdapter - or another object
	 */
	void updateOnBorrow(Object obj);
	
	/**
	 * Sets the appropriate information of the PoolableConnectionAdapter object
	 * with the given key that was returned to the pool
	 * 
	 * @param obj - The PoolableConnectionAdapter - or another object
	 */
	void updateOnReturn(Object obj);
	
	/**
	 * Removes the PoolableConnectionAdapter object with the given
	 * key from the connection pool info list
	 * 
	 * @param obj - The PoolableConnectionAdapter - or another object
	 */
	void updateOnDestroy(Object obj);
	
	/**
	 * Generates a dump of all informations about the current pool state
	 */
	String getDump();
	
	/**
	 * Indicates that a timeout for a requested connection occurred
	 */
	void notifyTimeout();
	
	/**
	 * Indicates that the pool wants to lend a connection
	 */
	void notifyConnectionRequested();
	
	/**
	 * Notifies the instance about the time a connection was waiting in the pool
	 * in nano seconds
	 */
	void updateWaitTimes(long waitTimeNanos);
	
	/**
	 * In PoolInfo this is the size of the idle tracking map, built from borrow, return and destroy
	 * notifications.
	 */
	int getPooledConnectionsCount();
	
	/**
	 * In PoolInfo this is the size of the borrowed tracking map.
	 */
	int getBorrowedConnectionsCount();
}
