/*
 * Builds the statement pools that DBCPFactoryImpl's createStatementPoolFactory configures, as
 * GenericKeyedObjectPoolAdapter instances in place of the plain commons-pool class.
 */
package com.sap.core.persistence.osgi.config.pool;

import org.apache.commons.pool.KeyedObjectPool;
import org.apache.commons.pool.KeyedPoolableObjectFactory;
import org.apache.commons.pool.impl.GenericKeyedObjectPool;
import org.apache.commons.pool.impl.GenericKeyedObjectPoolFactory;

/**
 * Makes the statement pools of the connections: {@link GenericKeyedObjectPoolAdapter}s, which drop
 * broken prepared statements.
 */
public class GenericKeyedObjectPoolFactoryAdapter extends GenericKeyedObjectPoolFactory {

	/**
	 * DBCPFactoryImpl passes a null object factory here, so getFactory() later returns null.
	 */
	public GenericKeyedObjectPoolFactoryAdapter(KeyedPoolableObjectFactory factory, GenericKeyedObjectPool.Config config) {
		super(factory, config);
	}

	@Override
	public KeyedObjectPool createPool() {
		// Every setting is read back from the inherited factory, so the pool keeps the given
		// limits, such as maxTotal 256 (8 active connections times 32) and whenExhaustedAction 0.
		return new GenericKeyedObjectPoolAdapter(getFactory(), getMaxActive(), getWhenExhaustedAction(), getMaxWait(),
				getMaxIdle(), getMaxTotal(), getMinIdle(), getTestOnBorrow(), getTestOnReturn(),
				getTimeBetweenEvictionRunsMillis(), getNumTestsPerEvictionRun(), getMinEvictableIdleTimeMillis(),
				getTestWhileIdle(), getLifo());
	}
}
