/*
 * Resolves the current account id through a TenantContext found with ServiceLoader on the
 * implementation class loader, storing it in a static field shared by all instances.
 */
package com.sap.core.jpaas.security.saml2.service.tenant;

import com.sap.cloud.account.TenantContext;
import com.sap.cloud.runtime.impl.bridge.ClassloadingBridge;

import java.util.Iterator;
import java.util.ServiceLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TenantContextService {

	private static final Logger logger = LoggerFactory.getLogger(TenantContextService.class);

	private static TenantContext tenantContext;

	public String getAccountName() {
		// Once the static field holds a context, lookupTenantContext returns it without loading
		// again; a failed lookup leaves the field null, so the next call retries.
		tenantContext = lookupTenantContext();
		if (tenantContext == null) {
			logger.error("Failed to lookup tenant context. Null will be returned for account name.");
			return null;
		}

		return tenantContext.getTenant().getAccount().getId();
	}

	TenantContext lookupTenantContext() {
		if (tenantContext == null) {
			ServiceLoader<TenantContext> serviceLoader = ServiceLoader.load(TenantContext.class, ClassloadingBridge.getImplClassLoader());
			Iterator<TenantContext> iterator = serviceLoader.iterator();
			if (iterator.hasNext()) {
				return iterator.next();
			}
			
			return null;
		}
		
		return tenantContext;
	}

}
