/*
 * Answers that lookup by delegating directly to the static Tenant API.
 */
package com.sap.core.persistence.osgi.config;

import com.sap.core.tenant.api.Tenant;
import com.sap.core.tenant.common.TenantData;

public class TenantAPIAdapterImpl implements ITenantAPIAdapter {

	@Override
	public TenantData getCurrentTenantData() {
		// Result comes unchanged from Tenant.getData().
		return Tenant.getData();
	}

}
