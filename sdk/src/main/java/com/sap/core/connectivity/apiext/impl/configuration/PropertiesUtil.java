/*
 * Creates a new Properties object holding only the string entries of the given one.
 */
package com.sap.core.connectivity.apiext.impl.configuration;

import java.util.Properties;

public class PropertiesUtil {
	
	public static Properties copyProperties(Properties p) {
		Properties properties = new Properties();
		if(p==null)
			throw new IllegalArgumentException("destinationProperties can not be null");
		
		// stringPropertyNames also returns keys from the defaults and skips non-string entries, so
		// the defaults become plain entries in the copy.
		for (String key : p.stringPropertyNames()) {
			properties.put(key, p.getProperty(key));
		}
		return properties;
	}

}
