/*
 * Holds a destination as a name, an optional type and a Properties object; the lookups read that
 * object directly, so changes made through getProperties or setProperties show up in them.
 */
package com.sap.core.configuration.client.api;

import java.util.Properties;

/**
 * A destination of the configuration service: its name, its type and the properties of its file.
 */
public class Destination implements IConnectivityConfigurationObject {

	public enum DestinationType {
		HTTP, MAIL, RFC, LDAP
	}

	private String name;
	private DestinationType type;
	private Properties properties;

	public Destination(String name) {
		// Starts with empty properties, so the lookups work before any are set.
		this(name, new Properties());
	}

	public Destination(String name, Properties properties) {
		this.name = name;
		this.properties = properties;
	}

	@Override
	public String getName() {
		return this.name;
	}

	public DestinationType getType() {
		// Null until setType is called, since neither constructor sets it.
		return this.type;
	}

	public void setType(DestinationType type) {
		this.type = type;
	}

	public Properties getProperties() {
		return this.properties;
	}

	public void setProperties(Properties properties) {
		this.properties = properties;
	}

	public boolean hasProperty(String key) {
		return this.properties.containsKey(key);
	}

	/**
	 * Returns null for an absent key; Properties.getProperty also checks the object's defaults,
	 * which containsKey in hasProperty does not.
	 */
	public String getProperty(String key) {
		return this.properties.getProperty(key);
	}

	@Override
	public String toString() {
		return getName();
	}

}
