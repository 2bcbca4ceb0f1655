package com.sap.core.tenant.common;

/**
 * Gives access to tenant data and to the tenant context of the current
 * thread. The specific implementation may vary depending on the environment.
 */ 
public interface TenantDataAccessor {

	/**
	 * Gets tenant data for given account and given alias.
	 *
	 * @param account name of the account
	 * @param alias alias of the tenant
     * 
	 * @return the tenant data based on the given parameters
	 * @throws TenantAdministrationException if data could not be retrieved
	 */
	TenantData getTenantData(String account, String alias) throws TenantAdministrationException;

	/**
	 * Gets tenant data for given alias.
	 *
	 * @param alias alias of the tenant
     * 
	 * @return the tenant data based on the given parameter
	 * @throws TenantAdministrationException if data could not be retrieved
	 */
	TenantData getTenantData(String alias) throws TenantAdministrationException;

	/**
	 * Set tenant context, this operation will inherit the previous context.
	 * Use {@code removeCurrentTenant()} to clear the tenant context.
	 *
	 * @param tenantData the tenant context
	 */
	void setCurrentTenantAndInherit(TenantData tenantData);

	/**
	 * Method removes the tenant context which was previously set with
	 * {@code setCurrentTenantAndInherit(TenantData tenantData)}
	 */
	void removeCurrentTenant();

	/**
	 * Name of the HTTP header which, when set, stops the tenant from being
	 * taken from the url.
	 *
	 * @return name of http header key
	 */
	String getIgnoreTenantFromURLHeaderName();

	/**
	 * Name of the HTTP header which carries the tenant.
	 *
	 * @return name of http header key
	 */
	String getTenantHeaderName();
}
