package com.sap.security.um.service.rolemanagement;

import com.sap.core.tenant.api.Tenant;
import com.sap.security.um.service.api.custom.roleprovider.CustomRoleProviderConfig;
import com.sap.security.um.service.api.custom.roleprovider.CustomRoleProviderConfigurationProvider;
import com.sap.security.um.user.PersistenceException;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Uses the same selection order as JavaIdProvider, but the config provider can be replaced and the
 * first default match is returned.
 */
public class OsgiIdProvider implements RPIdProvider {
    private static final Logger LOG = LoggerFactory.getLogger(OsgiIdProvider.class);
    private CustomRoleProviderConfigurationProvider configProvider;

    public OsgiIdProvider() {
        configProvider = new CustomRoleProviderConfigurationProvider();
    }

    @Override
    public String getRoleProviderId(Set<String> availableProviderIds) throws PersistenceException {
        // Throws PersistenceException before any lookup if setConfigProvider was given null.
        verifyConfigProviderNotNull();

        // The tenant id is read once and passed down, so the whole lookup uses one tenant.
        String tenantId = Tenant.getId();
        String customRoleProviderId = getCustomRoleProviderId(tenantId);
        if (customRoleProviderId != null) {
            return customRoleProviderId;
        } else {
            return getDefaultProviderId(availableProviderIds);
        }
    }

    /**
     * Accepts null, in which case the next getRoleProviderId call throws.
     */
    public void setConfigProvider(CustomRoleProviderConfigurationProvider newConfigProvider) {
        this.configProvider = newConfigProvider;
    }

    /**
     * Returns the id of the custom role provider from one of the possible
     * sources.
     *
     * Role provider id is obtained from one of the following in order:
     * (1) Domain DB
     * (2) System properties
     *
     * Return null if no information is found for custom role provider id.
     *
     * @return custom role provider id. Null if one could not be found.
     */
    private String getCustomRoleProviderId(String tenantId) {
        String domainDBRoleProviderId = getDomainDBRoleProviderId(tenantId);
        // The system property is only consulted when the tenant configuration gives no id.
        if ((domainDBRoleProviderId == null) && (SystemPropertyUtil.isCRPSystemPropertySet())) {
            return SystemPropertyUtil.getSystemRoleProviderId();
        } else {
            return domainDBRoleProviderId;
        }
    }

    /**
     * Select the default role provider id from the list of available role providers.
     *
     * @param availableProviderIds
     *            available providers
     * @return A role provider id
     */
    private String getDefaultProviderId(Set<String> availableProviderIds) {
        // Returns the first default identifier in the set's iteration order. When both CLOUD and
        // LOCAL are available, the set does not fix which one is returned.
        for (String providerId : availableProviderIds) {
            if (DEFAULT_ROLE_RPOVIDER_IDENTIFIERS.contains(providerId)) {
                return providerId;
            }
        }
        return null;
    }

    private String getDomainDBRoleProviderId(String tenantId) {
        String domainDBCustomRoleProviderId = null;
        CustomRoleProviderConfig config = configProvider.getProviderConfig(tenantId);
        if (config != null) {
            domainDBCustomRoleProviderId = config.getId();
        }
        LOG.debug("Found domain db configuration for provider with id: {}", domainDBCustomRoleProviderId);
        return domainDBCustomRoleProviderId;
    }

    private void verifyConfigProviderNotNull() throws PersistenceException {
        if (configProvider == null) {
            throw new PersistenceException("No configuration provider found: cannot read domain db configuration");
        }
    }

}
