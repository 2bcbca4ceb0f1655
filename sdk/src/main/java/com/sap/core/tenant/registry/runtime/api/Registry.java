package com.sap.core.tenant.registry.runtime.api;

import com.sap.core.tenant.common.TenantAdministrationException;
import com.sap.core.tenant.common.TenantData;

import java.util.List;
import java.util.Map;

/**
 * This interface can be used to query the tenant registry.
 */
public interface Registry {
  /**
   * Provide tenant information for supplied tenant name.
   *
   * @param tenantName name of the queried tenant
   * @return complete data of the tenant with name `tenantName`
   * @throws TenantAdministrationException in case no tenant data could be retrieved
   */
  TenantData getTenantData(String tenantName) throws TenantAdministrationException;

  /**
   * Provide tenant information for supplied tenant name that links to supplied account name.
   *
   * @param tenantName name of the queried tenant
   * @param accountName name of the account
   * @return complete data of the tenant with name `tenantName`
   * @throws TenantAdministrationException in case no tenant data could be retrieved
   */
  TenantData getTenantData(String tenantName, String accountName) throws TenantAdministrationException;

  /**
   * Provide default tenant for supplied account name.
   *
   * @param accountName name of the account
   * @return tenant data
   * @throws TenantAdministrationException in case no tenant data could be retrieved
   */
  TenantData getDefaultTenant(String accountName) throws TenantAdministrationException;

  /**
   * Provide tenant information for default tenant.
   *
   * @return complete data of the default tenant
   * @throws TenantAdministrationException in case no tenant data could be retrieved
   */
  TenantData getDefaultTenant() throws TenantAdministrationException;

  /**
   * Provide tenant information for requested tenant id.
   *
   * @param tenantId id of the queried tenant
   * @return complete data of the tenant with id `tenantId`
   * @throws TenantAdministrationException in case no tenant data could be retrieved
   */
  TenantData getTenantDataById(String tenantId) throws TenantAdministrationException;

  /**
   * Provides the tenant data for all subscribed tenants.
   *
   * @return tenant data
   * @throws TenantAdministrationException in case no tenant data could be retrieved
   */
  List<TenantData> getSubscribedTenants() throws TenantAdministrationException;

  /**
   * Provides map of account specific attributes.
   *
   * @param accountName name of the queried account.
   * @return map of account specific attributes.
   * @throws TenantAdministrationException in case no property map could be retrieved
   */
  Map<String, String> getAccountAttributes(String accountName) throws TenantAdministrationException;

  /**
   * Provides map of tenant specific attributes.
   *
   * @param accountName name of the queried account.
   * @param tenantName name of the queried tenant.
   * @return map of tenant specific attributes.
   * @throws TenantAdministrationException in case no property map could be retrieved
   */
  Map<String, String> getAccountAttributes(String accountName, String tenantName) throws TenantAdministrationException;

  /**
   * Provides display name of the account.
   *
   * @param accountName name of the queried account.
   * @return display name of the account.
   * @throws TenantAdministrationException in case no display name string could be retrieved
   */
  String getAccountDisplayName(String accountName) throws TenantAdministrationException;
}
