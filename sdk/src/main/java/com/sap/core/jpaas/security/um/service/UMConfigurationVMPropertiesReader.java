/*
 * Builds user management configuration from JVM system properties, but only when the
 * user_provider_name property of the namespace is set; otherwise it returns null. Every system
 * property under the namespace prefix is copied with the prefix removed, and properties outside
 * the prefix are ignored. The singleton holds no state, so each call reads the current system
 * properties again.
 */
package com.sap.core.jpaas.security.um.service;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UMConfigurationVMPropertiesReader {
	private static final String UM_CONFIGURATION_PROPERTY_NAMESPACE = "com.sap.cloud.security.um.";

	/**
	 * The name of the com.sap.cloud.security.um.user_provider_name system
	 * property.
	 */
	private static final String UM_CONFIGURATION_PROPERTY_USER_PROVIDER_NAME = UM_CONFIGURATION_PROPERTY_NAMESPACE
			+ "user_provider_name";

	private static final Logger LOG = LoggerFactory.getLogger(UMConfigurationVMPropertiesReader.class);

	private static final UMConfigurationVMPropertiesReader INSTANCE = new UMConfigurationVMPropertiesReader();

	private UMConfigurationVMPropertiesReader() {
		// instantiation of the class is not allowed
	}

	public static UMConfigurationVMPropertiesReader getInstance() {
		return INSTANCE;
	}

	public Map<String, String> getConfiguration() {
		Map<String, String> result = null;
		// The user provider property acts as the switch; other namespaced properties alone do not
		// produce a configuration.
		if (System.getProperty(UM_CONFIGURATION_PROPERTY_USER_PROVIDER_NAME) != null) {
			// The guard skips building the message strings, including the map's text below, when
			// debug logging is off.
			if (LOG.isDebugEnabled()) {
				LOG.debug("User management configuration is provided as system properties");
			}
			result = new HashMap<>();
			Properties systemProperties = System.getProperties();
			for (Enumeration<?> propertyNames = systemProperties.propertyNames(); propertyNames.hasMoreElements();) {
				Object key = propertyNames.nextElement();
				// Properties may hold keys that are not strings; these are skipped rather than
				// cast.
				if (key instanceof String) {
					String propertyName = (String) key;
					if (propertyName.startsWith(UM_CONFIGURATION_PROPERTY_NAMESPACE)) {
						// cutting the prefix from the name of the property
						String umPropertyName = propertyName.substring(UM_CONFIGURATION_PROPERTY_NAMESPACE.length());
						// Values are copied as they are, without the trimming the file and Domain
						// DB readers apply.
						result.put(umPropertyName, systemProperties.getProperty(propertyName));
					}
				}
			}
			if (LOG.isDebugEnabled()) {
				LOG.debug("User management configuration properties: " + result);
			}
		}
		return result;
	}
}
