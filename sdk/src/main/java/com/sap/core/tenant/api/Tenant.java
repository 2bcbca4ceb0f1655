package com.sap.core.tenant.api;

import com.sap.core.tenant.common.TenantData;
import com.sap.core.tenant.service.impl.TenantServiceImpl;

import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public final class Tenant {

	private final static Logger log = Logger.getLogger(Tenant.class);
	
	public final static String TENANT_HEADER_NAME = "tenant_alias";
	
	public final static String IGNORE_TENANT_FROM_URL_HEADER_NAME = "SAP-Account-IgnoreFromURL";
	
	@Deprecated
	public final static String DEFAULT_ID = "default";
	
	private static TenantServiceImpl service;
	private static Object synchronizationMonitor = new Object();
	/**
	 * Read once at class load. With the property set, the service must arrive through
	 * setTenantService; without it, checkTenantService builds the singleton itself.
	 */
	private static boolean isOSGi = System.getProperty("osgi.configuration.area") != null;
	
	/**
	 * Should not be used by applications. An application should use 
	 * the static getter methods defined by this class 
	 * @param tenantService
	 */
	protected void setTenantService(TenantService tenantService) {
		setTenantService0(tenantService);
	}
	
	/**
	 * Sets the tenant service and wakes up all threads waiting for it
	 * @param tenantService
	 */
	protected static synchronized void setTenantService0(TenantService tenantService) {		
		// Any TenantService that is not a TenantServiceImpl fails here with ClassCastException.
		// notifyAll needs the monitor held, and it is the same monitor the waiters in
		// checkTenantService block on.
		service = (TenantServiceImpl) tenantService;
		synchronized(synchronizationMonitor) {
			synchronizationMonitor.notifyAll();
		}
	}
	
	/**
	 * Get the tenant data of the current tenant. In an OSGi environment this method waits until the TenantService instance
	 * is available, at most for the number of seconds given by the "TenancyWait" system property (15 by default). If the
	 * instance is still not available the method throws an IllegalStateException
	 * @return The tenant data of the current tenant
	 */
	public static TenantData getData() {
		checkTenantService();		
		return service.getCurrentTenantData();
	}
	
	/**
	 * Return the account name of the current tenant. Returns null if not available
	 * @return account name
	 */
	public static String getAccountName() {
		TenantData tenantData = getData();
		// getData returns null when the thread inherits its tenant but none is set for it.
		return tenantData != null? tenantData.getAccountName() : null;
	}
	
	/**
	 * Return the tenant Id of the current tenant. Returns null if not available
	 * @return tenant id
	 */	
	public static String getId() {
		TenantData tenantData = getData();
		return tenantData == null? null: tenantData.getId();
	}

    /**
     * Returns the account display name of the given tenant.
     * @param tenantId - tenant id of the tenant
     * @return the account display name of the tenant
     */
    public static String getAccountDisplayName(String tenantId) {
        checkTenantService();
        return service.getAccountDisplayName(tenantId);
    }

	/**
	 * @return the id of the customer of the current tenant, null if no tenant data is available
	 */
	public static String getCustomerId() {
		TenantData tenantData = getData();
		return tenantData == null? null: tenantData.getCustomerId();
	}
		
	/**
	 * Returns the list of the subscribed tenants as provided by the tenant registry.
	 * @return list of subscribed tenants
	 */
	public static List<TenantData> getSusbcribedTenants() {
		checkTenantService();
		return service.getSubscribedTenants();
	}
	
	/**
	 * Returns the key-value pairs for the given account
	 * @return the key-value pairs for the given account
	 */
	public static Map<String, String> getAccountAttributes(String accountName) {
		checkTenantService();
		return service.getAccountAttributes(accountName);
	}
		
	/**
	 * Returns the mapped values of the given account attribute
	 * @return the mapped values of the given account attribute
	 */
	public static Map<String, String> getAccountAttributes(String accountName, String attributeName) {
		checkTenantService();
		return service.getAccountAttributes(accountName, attributeName);
	}
	
	/**
	 * Returns whether tenant data is set for the current thread or not.
	 * @return true if tenant data is set for the current thread, false otherwise
	 */
	public static boolean isAvailable() {
		checkTenantService();
		return service.isTenantAvailable();
	}
	
	/**
	 * Makes the current thread use the tenant data inherited from its parent thread
	 * instead of the tenant data of the VM
	 */
	public static void inheritFromParentThread() {
		checkTenantService();
		service.inheritFromParentThread();
	}
	
	private static void checkTenantService() {
		if (service == null) {
			if (isOSGi) {
				synchronized(synchronizationMonitor) {
					try {
						// Zero or a negative TenancyWait skips waiting, so the call fails at once
						// if the service is absent.
						int waitTimeMillis = getWaitTimeInSeconds()*1000;
						long startTimeMillis = System.currentTimeMillis();
						// Each wait is capped at one second and the loop rechecks service, so a
						// missed or spurious wakeup costs at most a second. With TenancyWait=15
						// the limit is 15000 ms.
						while (service == null && System.currentTimeMillis() - startTimeMillis < waitTimeMillis) {
							synchronizationMonitor.wait(1000);
						}
					} catch (InterruptedException e) {
						// An interrupt only ends the wait early; the null check below still
						// decides whether to throw.
						log.error("Wait for the Tenant Service OSGi service was interupted because of " + e.toString(), e);
						Thread.currentThread().interrupt();
					}
				}
			} else {
				// Null when no Registry provider is found; the check below then throws.
				service = TenantServiceImpl.getInstance();
			}
			if (service == null) {
				String errorMessage = " TenantData is not available because Tenant Service is not yet initialized. This usually " +
					"means that a declarative service is" +
					"invoking the static methods of the Tenant class during its activation phase. If this is the case, access " +
					"the Tenancy API through the TenantService OSGi service";
				log.debug(errorMessage);
				throw new IllegalStateException("TenantData is not available because Tenant Service is not yet initialized.");
			}
		}
	}
	
	private static int getWaitTimeInSeconds() {
		String waitPropsValue = System.getProperty("TenancyWait", "15");
		int waitTimeInSeconds;
		try
		{
			waitTimeInSeconds = Integer.valueOf(waitPropsValue);
		}
		catch (Exception e)
		{
			log.warn("Will wait up to 10 seconds because of " + e.toString(), e);
			// A value that is not an integer falls back to 10 seconds, not to the default of 15.
			waitTimeInSeconds = 10;
		}
		return waitTimeInSeconds;
	}
}
