package com.sap.core.tenant.api;

import com.sap.cloud.account.InvalidTenantException;
import com.sap.cloud.account.TenantAlreadySetException;
import com.sap.core.tenant.common.TenantData;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Access to the tenant data of the current thread and to the tenant registry
 */

public interface TenantService 
{
    /**
     * gets the current tenant data. Depending on the thread and the JVM where the method is executed the result can either be the tenant data of the current thread, the tenant data of the VM, or the default tenant data
     * @return current tenant data or JVM's VM data
	 **/
	TenantData getCurrentTenantData();
	
	/**
	 * Checks whether tenant data is set for the current thread or not.
	 * @return true if the tenant data is set, false otherwise
	 */
	boolean isTenantAvailable();
	/**
	 * Executes the Callable<V> synchronously in the context of tenant whose tenantId was passed in
	 * @param tenantId
	 *      tenant id of the account context that the execution should use
	 * @param callable
	 *          the callable object(function) to be executed in the given account id context
	 * @return an V type result of the execution (if defined)
	 * @throws TenantAlreadySetException
	 *          if the tenant cannot be set for the execution
	 * @throws InvalidTenantException
	 *          if the tenant id is not valid or not subscribed for the current application
	 * @throws Exception 
	 *          if the execution of the callable fails
	 */
	public <V> V execute(String tenantId, Callable<V> callable)
       throws TenantAlreadySetException, InvalidTenantException, Exception;
	
	
	/**
	 * @return list of subscribed tenants 
	 */
	List<TenantData> getSubscribedTenants();
	
	/**
	 * @return the key-value pairs for the given account
	 */
	Map<String, String> getAccountAttributes(String accountName);

	/**
	 * @return the key-value pairs of the given attribute for the given account
	 */
	Map<String, String> getAccountAttributes(String accountName, String attributeName);

    /**
     * Returns the account display name of the given tenant.
     * @param tenantId - tenant id of the tenant
     * @return the account display name of the tenant
     */
    String getAccountDisplayName(String tenantId);

}
