package com.sap.security.um.service.rolemanagement;

import com.sap.core.tenant.api.Tenant;
import com.sap.security.um.service.api.custom.roleprovider.CustomRoleProviderConfig;
import com.sap.security.um.service.api.custom.roleprovider.CustomRoleProviderConfigurationProvider;
import com.sap.security.um.user.PersistenceException;

import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Chooses a role provider id in this order: the tenant's custom configuration, then the system
 * property, then a default identifier from those available.
 */
public class JavaIdProvider implements RPIdProvider {
    private static final Logger LOG = LoggerFactory.getLogger(JavaIdProvider.class);
    private CustomRoleProviderConfigurationProvider configProvider;

    public JavaIdProvider() {
        configProvider = new CustomRoleProviderConfigurationProvider();
    }

    @Override
    public String getRoleProviderId(Set<String> availableProviderIds) throws PersistenceException {
        String customRoleProviderId = getCustomRoleProviderId();
        if (customRoleProviderId != null) {
            return customRoleProviderId;
        } else {
            return getDefaultProviderId(availableProviderIds);
        }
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
    private String getCustomRoleProviderId() {
        String domainDBRoleProviderId = getDomainDBRoleProviderId();
        // The system property is only consulted when the tenant configuration gives no id, so a
        // configured id always wins.
        if ((domainDBRoleProviderId == null) && (SystemPropertyUtil.isCRPSystemPropertySet())) {
            return SystemPropertyUtil.getSystemRoleProviderId();
        } else {
            return domainDBRoleProviderId;
        }
    }

    /**
     * Select the default role provider id from the list of available role
     * providers.
     *
     * @param availableProviderIds
     *            available providers
     * @return A role provider id
     */
    private String getDefaultProviderId(Set<String> availableProviderIds) {
        String result = null;
        // Each match overwrites the previous one, so the last default identifier in the set's
        // iteration order is returned. If none is available, the result is null.
        for (String providerId : availableProviderIds) {
            if (DEFAULT_ROLE_RPOVIDER_IDENTIFIERS.contains(providerId)) {
                result = providerId;
            }
        }
        LOG.debug("Default role provider ID {} will be returned", result);
        return result;
    }

    private String getDomainDBRoleProviderId() {
        String domainDBCustomRoleProviderId = null;
        // Looks up the current tenant through the shared tenant cache in
        // CustomRoleProviderConfigurationProvider.
        CustomRoleProviderConfig config = configProvider.getProviderConfig(Tenant.getId());
        if (config != null) {
            domainDBCustomRoleProviderId = config.getId();
        }
        LOG.debug("Found domain db configuration for provider with id: {}", domainDBCustomRoleProviderId);
        return domainDBCustomRoleProviderId;
    }

}
