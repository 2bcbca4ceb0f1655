package com.sap.core.connectivity.cloud.destinations.utils;

import com.sap.core.connectivity.httpdestination.common.Provider;

/**
 * AccountProvider allows for the retrieval of account objects, identified by an accountId.
 * 
 * @param <T> account class specification.
 */
public interface AccountProvider<T> extends Provider<T> {
	/**
	 * Returns the account object identified by the given account id.
	 */
	T provide(String accountId);
}
