package com.sap.core.jpaas.security.utils.cache;

/**
 * The configuration of the cache. Contains all the properties needed to describe the caching
 * process. They are used by TenantCache and TenantCacheEntry.
 */
public interface TenantCacheConfiguration {

    /**
     * <p>
     * The synchronous timeout. In other words, the timeout of the cache entry.
     * </p>
     * <p>
     * If the value timeout has expired and the last access timeout has not expired, the cache will
     * be updated asynchronously.
     * </p>
     * <p>
     * If value timeout has expired and last access timeout has expired, the cache will be updated
     * synchronously.
     * </p>
     * 
     * @return synchronous timeout.
     */
    long getValueTimeout();

    /**
     * <p>
     * The asynchronous timeout. In other words, if no actual request needing actual management data
     * has been received for this period, we are not interested in retrieving the most recent
     * management data.
     * </p>
     * 
     * @return asynchronous timeout.
     */
    long getLastAccessTimeout();
}
