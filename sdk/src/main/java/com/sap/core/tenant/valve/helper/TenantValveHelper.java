/*
 * Gives tenant valves access to a tenant registry and a tenant service that are held in static
 * fields, so every instance sees the same pair once either setter has supplied them. Getters and
 * tenant operations first check the field they need. When it is null and the
 * osgi.configuration.area property was unset, they call TenantServiceImpl.getInstance() so that it
 * can fill the field; otherwise they log and throw IllegalStateException. Tenant lookups go to the
 * registry, current-tenant changes go to the service, and two fixed header names are exposed.
 */
package com.sap.core.tenant.valve.helper;

import com.sap.core.tenant.api.TenantService;
import com.sap.core.tenant.common.TenantAdministrationException;
import com.sap.core.tenant.common.TenantData;
import com.sap.core.tenant.common.TenantDataAccessor;
import com.sap.core.tenant.registry.runtime.api.Registry;
import com.sap.core.tenant.service.impl.TenantServiceImpl;

import org.apache.log4j.Logger;

public class TenantValveHelper implements TenantDataAccessor {

  /**
   * The class logger.
   */
  private static final Logger LOGGER =
    Logger.getLogger(TenantValveHelper.class.getName());


  private static Registry tenantRegistry;

  private static TenantServiceImpl tenantService;

  /**
   * This is computed once at class initialization, so a later change to the system property has no
   * effect until resetIsOsgiProperty runs.
   */
  private static boolean isOSGi = getIsOsgiProperty();

  /**
   * Returns whether the osgi.configuration.area
   * system property is set.
   *
   */
  private static boolean getIsOsgiProperty() {
    if (System.getProperty("osgi.configuration.area") != null) {
      return true;
    }
    return false;
  }

  /**
   * Re-evaluates the isOSGi property.
   *
   */
  static void resetIsOsgiProperty() {
    isOSGi = getIsOsgiProperty();
  }

  /**
   * This instance entry point forwards to the static setter, so setting the registry through any
   * instance updates it for all of them.
   */
  protected void setRegistry(Registry registry) {

    setRegistry0(registry);
  }

  public synchronized static void setRegistry0(Registry registry) {
    tenantRegistry = registry;
  }

  protected void setTenantService(TenantService tenantService) {
    setTenantService0(tenantService);
  }

  /**
   * The cast means that passing any other TenantService implementation fails with
   * ClassCastException, while null is accepted and clears the field.
   */
  public synchronized static void setTenantService0(TenantService tenantService) {

    TenantValveHelper.tenantService = (TenantServiceImpl) tenantService;
  }

  public Registry getTenantRegistry() {

    checkTenantRegistry();
    return tenantRegistry;
  }

  /**
   * Determines if the tenantHostname is valid.
   *
   * This is simply a catchall to invalidate null and empty strings.
   *
   */
  public boolean isValidTenantHostname(String tenantHostname) {

    if (tenantHostname == null || tenantHostname.isEmpty()) {
      return false;
    }
    return true;
  }

  private void checkTenantRegistry() {

    // Only a null field triggers the fallback; once the registry is set, it is returned without
    // further checks.
    if (tenantRegistry == null) {
      //outside OSGi, obtaining the service instance may set the registry
      if (!isOSGi) {
        TenantServiceImpl.getInstance();
        if (tenantRegistry != null) {
          return;
        }
      }

      LOGGER.error("Tenant Registry Service can not be found. "
          + "Check whether the appropriate bundles have been started.");
      throw new IllegalStateException("Tenant Registry Service can not be found. "
          + "Check whether the appropriate bundles have been started.");
    }
  }

  private void checkTenantService() {

    if (tenantService == null) {
      //outside OSGi, obtaining the service instance may set the tenant service
      if (!isOSGi) {
        TenantServiceImpl.getInstance();
        if (tenantService != null) {
          return;
        }
      }

      LOGGER.error("Tenant Service can not be found. "
          + "Check whether the appropriate bundles have been started.");
      throw new IllegalStateException("Tenant Service can not be found. "
          + "Check whether the appropriate bundles have been started.");
    }
  }

  public void setCurrentTenantAndInherit(final TenantData tenantData) {

    checkTenantService();
    // This runs only after checkTenantService, which throws IllegalStateException rather than
    // letting a null service reach this call.
    tenantService.setCurrentTenantAndInherit(tenantData);
  }

  public void removeCurrentTenant() {

    checkTenantService();
    tenantService.removeCurrentTenant();
  }

  public TenantData getTenantData(final String tenantId, final String urlPrefix)
      throws TenantAdministrationException {

    // Because this goes through getTenantRegistry, a missing registry surfaces as
    // IllegalStateException before the lookup can throw TenantAdministrationException.
    return getTenantRegistry().getTenantData(tenantId, urlPrefix);
  }

  public TenantData getTenantData(final String tenantId) throws TenantAdministrationException {

    return getTenantRegistry().getTenantData(tenantId);
  }

  public String getIgnoreTenantFromURLHeaderName() {
    return "SAP-Account-IgnoreFromURL";
  }

  public String getTenantHeaderName() {
    return "tenant_alias";
  }
}
