/*
 * Declares a single lookup that returns the current tenant's data.
 */
package com.sap.core.persistence.osgi.config;

import com.sap.core.tenant.common.TenantData;

public interface ITenantAPIAdapter {

	TenantData getCurrentTenantData();
}
