/*
 * Runs the role provider manager under OSGi as a lazily built singleton with an OsgiIdProvider.
 * The map starts as whatever the base holds and changes only as providers are bound and unbound.
 */
package com.sap.security.um.service.rolemanagement;

import com.sap.security.um.role.RoleProvider;

public class OsgiRoleProviderManager extends BaseRoleProviderManager {
    private static OsgiRoleProviderManager instance;

    public static OsgiRoleProviderManager getInstance() 
    {
        if (instance == null) 
        {
            instance = new OsgiRoleProviderManager();
        }
        
        return instance;
    }

    public void bindRoleProvider(RoleProvider provider) {
        logger.debug("Binding role provider: {}", provider.getIdentifier());
        synchronized (BaseRoleProviderManager.class) {
            // Binding a provider whose identifier is already present replaces the earlier one;
            // removal is by identifier alone.
            roleProviders.put(provider.getIdentifier(), provider);
        }
    }

    public void unbindRoleProvider(RoleProvider provider) {
        logger.debug("Unbinding role provider: {}", provider.getIdentifier());
        synchronized (BaseRoleProviderManager.class) {
            roleProviders.remove(provider.getIdentifier());
        }
    }
    
    private OsgiRoleProviderManager() {
        idProvider = new OsgiIdProvider();
    }
}
