/*
 * Resolves the account name through a fresh TenantContextService and the tenant alias through a
 * fresh TenantRetriever on each call.
 */
package com.sap.core.jpaas.security.saml2.service.tenant;

import com.sap.core.jpaas.security.utils.TenantRetriever;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class provides methods for retrieving the account name for the current request and the tenant alias for a given account.
 */
public class TomcatTenantService implements TenantService {

	private static final Logger logger = LoggerFactory.getLogger(TomcatTenantService.class);

	@Override
	public String resolveCurrentAccountName() {
		TenantContextService contextService = createTenantContextService();
		// This returns null when no TenantContext can be found.
		return contextService.getAccountName();
	}

	@Override
	public String resolveTenantAliasFor(String accountName) {
		try {
			TenantRetriever tenantRetriever = createTenantRetriever();
			return tenantRetriever.fetchTenantAliasForAccount(accountName);
		} catch (IOException e) {
			logger.error("Failed to retrieve tenant alias for account [{}]. ", accountName, e);
		}

		return null;
	}

	TenantContextService createTenantContextService() {
		return new TenantContextService();
	}

	TenantRetriever createTenantRetriever() {
		return new TenantRetriever();
	}

}
