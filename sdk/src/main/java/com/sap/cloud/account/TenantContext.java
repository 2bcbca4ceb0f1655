package com.sap.cloud.account;

/**
 * Gives the tenant that the current thread runs for.
 */
public interface TenantContext {

	Tenant getTenant();
}
