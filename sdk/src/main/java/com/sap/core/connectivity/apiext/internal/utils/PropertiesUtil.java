package com.sap.core.connectivity.apiext.internal.utils;

import java.util.Properties;

/**
 * Utility class allowing for properties copy. It allows for properties
 * manipulation without side-effects.
 * 
 */
public class PropertiesUtil {

	/**
	 * Creates a copy of the string properties provided. Changes in one {@link Properties} object 
	 * will not affect other.
	 * 
	 *  @param destinationProperties Properties to be copied. Can not be null.
	 *  @return new Properties instance, with the same string properties
	 * 
	 */
	public static Properties copyProperties(Properties destinationProperties) {
		Properties newProperties = new Properties();

		if (destinationProperties == null) {
			throw new IllegalArgumentException(
					"destinationProperties can not be null");
		}

		// stringPropertyNames also includes keys from the defaults chain, so defaults become plain
		// entries in the copy; entries with non-String keys or values are skipped.
		for (String key : destinationProperties.stringPropertyNames()) {
			newProperties.put(key, destinationProperties.getProperty(key));
		}
		return newProperties;
	}
}
