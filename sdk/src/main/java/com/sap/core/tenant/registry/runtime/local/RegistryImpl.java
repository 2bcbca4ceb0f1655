/*
 * Answers tenant-registry queries locally by building tenant records from an account name instead
 * of querying a registry. Each tenant lookup goes through getDefaultTenant(account): when a
 * space.properties file exists it returns null; otherwise it returns the shared dev_default record
 * for a null account, or a new record derived from the name. Lookup by id recognizes only the
 * dev_default id, and the subscription and account queries throw.
 */
package com.sap.core.tenant.registry.runtime.local;

import com.sap.core.tenant.common.TenantAdministrationException;
import com.sap.core.tenant.common.TenantData;
import com.sap.core.tenant.registry.runtime.api.Registry;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class RegistryImpl implements Registry {

	private static final Logger LOGGER = Logger.getLogger(RegistryImpl.class);

	private static final String DEV_DEFAULT = "dev_default";
	/**
	 * Shared record returned for a null account; its id is "dev_defaultId", the only id
	 * getTenantDataById accepts.
	 */
	private static final TenantData DEFAULT_TENANT_DATA = new TenantData(DEV_DEFAULT + "Id",
			"This is development tenant", "Name: dev_default", DEV_DEFAULT, DEV_DEFAULT);

	private static final File SPACE_PROPERTIES_FILE = new File("space.properties");

	@Override
	public TenantData getTenantData(final String alias) throws TenantAdministrationException {
		return getTenantData(alias, null);
	}

	@Override
	public TenantData getTenantData(final String alias, final String urlPrefix) throws TenantAdministrationException {
		// The urlPrefix is ignored and the alias alone picks the record, so off a cloud node
		// getTenantData("acme") yields id "acmeId" and name "Name: acme".
		return getDefaultTenant(alias);
	}

	@Override
	public TenantData getDefaultTenant() throws TenantAdministrationException {
		return getDefaultTenant(null);
	}

	@Override
	public TenantData getDefaultTenant(final String account) throws TenantAdministrationException {
		if (isRunningOnCloudNode()) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("The tenant registry runtime will run in cloud mode, which means TenantData always will be null.");
			}
			// Cloud mode wins over any account argument, so callers must handle null here.
			return null;
		} else if (account == null) {
			return DEFAULT_TENANT_DATA;
		} else {
			return new TenantData(account + "Id", "This is development tenant", "Name: " + account,
					account, account);
		}
	}

	@Override
	public TenantData getTenantDataById(final String tenantId) throws TenantAdministrationException {
		// The known id is the receiver, so a null tenantId reaches the exception instead of
		// failing on a null dereference.
		if (DEFAULT_TENANT_DATA.getId().equals(tenantId)) {
			return DEFAULT_TENANT_DATA;
		}
		throw new TenantAdministrationException("Non default tenants are not supported in local runtime.");
	}

	// A space.properties file in the working directory marks a cloud node.
	private boolean isRunningOnCloudNode() {
		try {
			return (SPACE_PROPERTIES_FILE.exists());
		} catch (final Exception e) {
			if (LOGGER.isDebugEnabled()) {
				LOGGER.debug("The tenant registry runtime will run in local mode.", e);
			}
			// If the existence check throws, for example a SecurityException, the node is treated
			// as local.
			return false;
		}
	}

	@Override
	public List<TenantData> getSubscribedTenants() throws TenantAdministrationException {
		throw new TenantAdministrationException("Get subscribed tenants is not supported in local runtime.");
	}

	@Override
	public Map<String, String> getAccountAttributes(final String accountName) throws TenantAdministrationException {
		throw new TenantAdministrationException("Get account attributes is not supported in local runtime.");
	}

	@Override
	public Map<String, String> getAccountAttributes(final String accountName, final String attributeName)
			throws TenantAdministrationException {
		throw new TenantAdministrationException("Get account attributes is not supported in local runtime.");
	}

	@Override
	public String getAccountDisplayName(final String tenantId) throws TenantAdministrationException {
		throw new TenantAdministrationException("Get account name is not supported in local runtime.");
	}
}
