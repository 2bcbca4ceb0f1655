/*
 * Receives user management settings from the OSGi Configuration Admin and publishes them. Each
 * update copies the dictionary into a new map, swaps it into the volatile static field read by
 * getConfiguration, and passes the same map to UserManagementConfiguration to refresh its cached
 * properties.
 */
package com.sap.core.jpaas.security.um.service.osgi;

import com.sap.core.jpaas.security.um.service.UserManagementConfiguration;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.osgi.service.cm.ConfigurationException;
import org.osgi.service.cm.ManagedService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Managed Service with configuration provided by the ConfigurationAdmin
 */

public class UserManagementConfigManagedService implements ManagedService
{

	private static final Logger LOG = LoggerFactory.getLogger(UserManagementConfigManagedService.class);

	private static volatile Map<String, String> configuration = new HashMap<String, String>();

	@Override
	public void updated(Dictionary properties) throws ConfigurationException
	{
		// A null dictionary, which Configuration Admin sends when no configuration exists, leaves
		// the previous map in place.
		if (properties == null)
			return;

		LOG.debug("Managed service update call with properties {}", properties);
		Map<String, String> newConfiguration = new HashMap<String, String>();

		Enumeration keys = properties.keys();

		while (keys.hasMoreElements())
		{
			// Keys and values are cast to String, so a non-String entry ends the update with a
			// ClassCastException before anything is published.
			String key = (String) keys.nextElement();
			newConfiguration.put(key, (String) properties.get(key));
		}

		configuration = newConfiguration;
		new UserManagementConfiguration().updateCacheProperties(newConfiguration);
	}

	public static Map<String, String> getConfiguration()
	{
		// Returns the current map; each update publishes a new map instead of changing this one.
		return configuration;
	}

}
