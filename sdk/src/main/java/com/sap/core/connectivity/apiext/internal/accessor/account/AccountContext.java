package com.sap.core.connectivity.apiext.internal.accessor.account;

/**
 * Provides access to the Cloud Account and its resources.
 */
public interface AccountContext
{
	/**
	 * Returns the name of the Cloud Account.
	 */
	String getAccountName();
}
