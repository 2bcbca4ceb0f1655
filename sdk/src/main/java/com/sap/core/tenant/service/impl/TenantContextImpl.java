/*
 * Wraps the static lookups of the tenant API in TenantContext objects, building a new Tenant
 * snapshot on each getTenant call.
 */
package com.sap.core.tenant.service.impl;

import com.sap.cloud.account.Account;
import com.sap.cloud.account.Tenant;
import com.sap.cloud.account.TenantContext;

/**
 * The public tenant API over the current tenant of the tenant service.
 */
public class TenantContextImpl implements TenantContext {

	@Override
	public Tenant getTenant() {
		// Both values are read once here, so the returned Tenant keeps them; either may be null,
		// and the call throws IllegalStateException while no tenant service exists.
		final String tenantId = com.sap.core.tenant.api.Tenant.getId();
		final String accountName = com.sap.core.tenant.api.Tenant.getAccountName();
		return new Tenant() {
			@Override
			public String getId() {
				return tenantId;
			}

			@Override
			public Account getAccount() {
				return new Account() {
					@Override
					public String getId() {
						return accountName;
					}
				};
			}
		};
	}
}
