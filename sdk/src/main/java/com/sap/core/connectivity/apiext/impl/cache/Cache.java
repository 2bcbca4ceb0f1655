package com.sap.core.connectivity.apiext.impl.cache;

/**
 * Generic cache interface.
 * 
 * 
 * @param <Key>
 *            the key
 * @param <Value>
 *            the value
 */
public interface Cache<Key, Value> {

	/**
	 * Gets the cached value for the key in the cache, or creates a new one if the value is not yet cached, or the
	 * cached value is expired.
	 * 
	 * @param key
	 *            the key
	 * @return the cached value
	 */
	Value getValue(Key key);

	/**
	 * Gets the size of the cache.
	 * 
	 * @return the size of the cache.
	 */
	int size();
}
