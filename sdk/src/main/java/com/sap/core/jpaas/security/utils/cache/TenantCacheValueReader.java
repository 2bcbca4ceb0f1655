package com.sap.core.jpaas.security.utils.cache;

public interface TenantCacheValueReader<T> {
	/**
	 * Read the value for the tenant with id - {@code tenant}.
	 * 
	 * @param tenant
	 *            the tenant for which to read the value
	 * @return the value for the tenant.
	 */
	T readValue(String tenant, T currentCachedValue);
}
