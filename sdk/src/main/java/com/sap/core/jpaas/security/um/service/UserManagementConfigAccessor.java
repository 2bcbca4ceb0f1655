/*
 * Supplies the user management configuration as a string map. Inside OSGi it defers to
 * UserManagementConfigManagedService. Outside OSGi it fetches the um_cfg.props entry from
 * ConfigurationServiceAccessor, parses the JSON reply with Gson into Properties, and caches the
 * result in a static field for all later calls.
 */
package com.sap.core.jpaas.security.um.service;

import com.google.gson.Gson;
import com.sap.core.jpaas.security.um.service.osgi.UserManagementConfigManagedService;
import com.sap.core.jpaas.security.utils.ConfigurationServiceAccessor;
import com.sap.core.jpaas.security.utils.RuntimeUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserManagementConfigAccessor {
    private static final String UM_CFG_PROPS = "um_cfg.props";
    public static final Logger LOG = LoggerFactory.getLogger(UserManagementConfigAccessor.class);
 
    static Map<String, String> configuration = null;    
    
    public static Map<String, String> getConfiguration() {
        if (RuntimeUtils.isRunningInOsgi()) {
            return UserManagementConfigManagedService.getConfiguration();
        }

        if (configuration == null) {
            requestConfiguration();
        }

        // If the fetch failed, an empty map is stored here, so later calls return it and never
        // fetch again.
        if (configuration == null) {
            configuration = new HashMap<String, String>();
        }

        return configuration;
    }
    
    private static void requestConfiguration() {
        LOG.debug("Getting configuraton [um_cfg.props] from local configuratioin service");
        
        try {
            String response = new ConfigurationServiceAccessor().getConfiguration(UM_CFG_PROPS);
            
            Properties props= new Gson().fromJson(response, Properties.class);            
            configuration = new HashMap<String, String>();
            
            // Copies each entry into the String map by casting both key and value to String.
            for (Object key : props.keySet()) {
                configuration.put((String) key, (String) props.get(key));
            }
            
        } catch (IOException e) {
            // Leaves configuration unchanged, which is null on a first attempt, so
            // getConfiguration substitutes the empty map.
            LOG.warn("Unable to get configuration [um_cfg.props] from local configuratioin service", e);             
        }
    }
    
    /**
     * Passes the map to a new UserManagementConfiguration's updateCacheProperties; the static map
     * in this class is not touched.
     */
    public static void updateConfiguration(Map<String, String> config) {
        UserManagementConfiguration userManagementConfiguration = new UserManagementConfiguration();
        userManagementConfiguration.updateCacheProperties(config);
    }
    
    
}
