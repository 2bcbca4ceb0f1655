package com.sap.core.config.runtime.api;

import com.sap.core.config.util.ConfigurationException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads configuration files of the runtime, stored by location and path.
 */
public interface ConfigurationService {

	/**
	 * Where a configuration is stored.
	 */
	enum ConfigurationLocation {
		APPLICATION("Application"), SUBSCRIPTION("Subscription"), TENANT("Tenant"), FILESYSTEM("FileSystem");

		private static final Map<String, ConfigurationLocation> byValue = new HashMap<String, ConfigurationLocation>();
		static {
			for (ConfigurationLocation location : values()) {
				byValue.put(location.value, location);
			}
		}

		private final String value;

		ConfigurationLocation(String value) {
			this.value = value;
		}

		@Override
		public String toString() {
			return value;
		}

		/**
		 * @return the location with this value, e.g. "Application"
		 * @throws IllegalArgumentException
		 *             when no location has the value
		 */
		public static ConfigurationLocation getValue(String value) {
			ConfigurationLocation location = byValue.get(value);
			if (location == null) {
				throw new IllegalArgumentException(String.format("ConfigurationLocation with value %s is not found.", value));
			}
			return location;
		}
	}

	/**
	 * @param path
	 *            the configuration's folder, e.g. "com.sap.core.persistence"
	 * @param file
	 *            the file's name in the folder
	 * @return the file's properties
	 * @throws ConfigurationException
	 *             when the file cannot be read; a missing file is its cause as a
	 *             FileNotFoundException
	 */
	Properties getBaseConfiguration(String path, String file) throws ConfigurationException;
}
