/*
 * Runs the role provider manager outside OSGi as a lazily built singleton. Its constructor
 * installs a JavaIdProvider. It then replaces the shared provider map with every RoleProvider that
 * ServiceLoader finds through RoleManagementAccessor's class loader.
 */
package com.sap.security.um.service.rolemanagement;

import com.sap.security.um.role.RoleProvider;
import com.sap.security.um.service.api.RoleManagementAccessor;
import com.sap.security.um.user.PersistenceException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

public class JavaRoleProviderManager extends BaseRoleProviderManager {
    private ServiceLoader<RoleProvider> loader;
    private static JavaRoleProviderManager instance;

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized JavaRoleProviderManager getInstance() 
    {
        if (instance == null) 
        {
            instance = new JavaRoleProviderManager();
        }
        
        return instance;
    }
    
    private JavaRoleProviderManager() {
        idProvider = new JavaIdProvider();
        loadRoleProviders();
    }
    
    private void loadRoleProviders() {
        roleProviders = new HashMap<String, RoleProvider>();
        loader = ServiceLoader.load(RoleProvider.class, RoleManagementAccessor.class.getClassLoader());
        for (RoleProvider provider : loader) {
            // If two providers share an identifier, only the later one stays in the map.
            roleProviders.put(provider.getIdentifier(), provider);
        }
        
        logger.debug("Acquired the following role providers [{}].", roleProviders);
    }
    
    @Override
    public Map<String, String> getRoleProviderConfiguration()
            throws PersistenceException {
        // Overrides the base lookup so this manager always reports an empty configuration.
        return Collections.<String, String> emptyMap();
    }    
}
