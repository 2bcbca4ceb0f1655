package com.sap.core.connectivity.apiext.impl.cache;

import com.sap.core.connectivity.apiext.impl.datasource.AccountDataSource;

/**
 * Generic Tenant data source cache interface.
 * 
 * 
 * @param <T>
 *            the type of tenant data
 */
public interface AccountDataSourceCache<T> extends DataSourceCache, AccountDataSource<T> {

}
