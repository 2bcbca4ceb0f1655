/*
 * Reads typed settings from a Properties object, trimming each value first; DBCPFactoryImpl uses
 * it for pool sizes, timeouts and on/off switches.
 */
package com.sap.core.persistence.osgi.config.pool.util;

import java.util.Properties;

/**
 * Typed reads of pool settings. A missing key, or a value that is not a number, reads as null.
 */
public class PropertiesWrapper {

	private final Properties properties;

	public PropertiesWrapper(Properties properties) {
		// A null argument acts as an empty set, so every read returns its default or null.
		this.properties = properties == null ? new Properties() : properties;
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		String value = getValue(key);
		// Any present value other than "true" in any case, for example "yes", gives false rather
		// than the default.
		return value == null ? defaultValue : Boolean.parseBoolean(value);
	}

	public Integer getInt(String key) {
		String value = getValue(key);
		try {
			// Trimming lets " 16 " parse as 16; "16.5" or a value beyond the int range reads as
			// null.
			return value == null ? null : Integer.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	public Long getLong(String key) {
		String value = getValue(key);
		try {
			return value == null ? null : Long.valueOf(value);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private String getValue(String key) {
		// Uses get, not getProperty, so defaults of a parent Properties are not seen and
		// non-String values go through toString.
		Object value = properties.get(key);
		return value == null ? null : value.toString().trim();
	}
}
