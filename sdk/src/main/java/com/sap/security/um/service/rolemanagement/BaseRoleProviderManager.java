/*
 * Holds the parts shared by the Java and OSGi role provider managers: a static map of providers
 * keyed by identifier, and an RPIdProvider that a subclass sets. getRoleProvider copies the map
 * under the class lock, lets the id provider choose an identifier from the copy's keys, and
 * returns the matching provider. getRoleProviderConfiguration reads the current tenant's cached
 * custom role provider config.
 */
package com.sap.security.um.service.rolemanagement;

import com.sap.core.tenant.api.Tenant;
import com.sap.security.um.role.RoleProvider;
import com.sap.security.um.service.api.custom.roleprovider.CustomRoleProviderConfig;
import com.sap.security.um.service.api.custom.roleprovider.CustomRoleProviderConfigurationProvider;
import com.sap.security.um.user.PersistenceException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class BaseRoleProviderManager implements RoleProviderManager {
    protected static final Logger logger = LoggerFactory.getLogger(BaseRoleProviderManager.class);
    
    protected RPIdProvider idProvider;
    
    /**
     * This map is static and shared by both subclasses, keyed by provider identifier.
     * JavaRoleProviderManager replaces it on construction, while OsgiRoleProviderManager adds to
     * and removes from it. Access it while holding the BaseRoleProviderManager class lock.
     */
    protected static HashMap<String, RoleProvider> roleProviders = new HashMap<String, RoleProvider>();
    
    @Override
    public RoleProvider getRoleProvider() throws PersistenceException {
        if (idProvider != null) {
            // Working on a copy lets the id provider run, and the lookup happen, without holding
            // the class lock. The result is null if the chosen id is not a key, for example a
            // configured custom id with no registered provider.
            Map<String, RoleProvider> snapshot;
            synchronized (BaseRoleProviderManager.class) {
                snapshot = new HashMap<String, RoleProvider>(roleProviders);
            }
            String providerId = idProvider.getRoleProviderId(snapshot.keySet());
            logger.debug("Role providerID that will be used [{}].", providerId);
            logger.debug("Role providers registerd [{}]", snapshot);
            return snapshot.get(providerId);     
        } else { 
            // idProvider stays null until a subclass constructor assigns it.
            throw new PersistenceException("Cannot find configuration provider");    
        }
    }
    
    public RPIdProvider getRPIdProvider() {
        return idProvider;
    }
    @Override
    public Map<String,String> getRoleProviderConfiguration() throws PersistenceException {
        // get custom role provider config
        CustomRoleProviderConfigurationProvider configProvider = new CustomRoleProviderConfigurationProvider();
        CustomRoleProviderConfig providerConfig = configProvider.getProviderConfig(Tenant.getId());
        // A tenant without a custom role provider config gets an empty map, not null.
        return providerConfig != null ? providerConfig.getConfigMap() : Collections.<String,String>emptyMap();
    }
}
