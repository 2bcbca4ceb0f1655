/*
 * Maps LDAP destination settings onto JNDI DirContext environment entries. Each constant pairs a
 * JNDI key with the destination property (its alias) that its value is read from. isMandatory
 * decides from the destination properties whether an entry is needed. calculateDirContextValue
 * then produces the value: a fixed class name, a translated authentication mode, or the alias's
 * raw value.
 */
package com.sap.core.connectivity.apiext.internal.ldap;

import java.util.Properties;

import javax.naming.Context;

public enum DirContextProperty {
	INITIAL_CONTEXT_FACTORY(Context.INITIAL_CONTEXT_FACTORY),
	CLIENT_SOCKET_FACTORY("java.naming.ldap.factory.socket"),
	PROVIDER_URL(Context.PROVIDER_URL, "ldap.url"),
	SECURITY_PRINCIPAL(Context.SECURITY_PRINCIPAL, "ldap.user"),
	SECURITY_CREDENTIALS(Context.SECURITY_CREDENTIALS, "ldap.password"),
	SECURITY_AUTHENTICATION(Context.SECURITY_AUTHENTICATION,
			"ldap.authentication");

	private static final String VALUE_INITIAL_CONTEXT_FACTORY = "com.sun.jndi.ldap.LdapCtxFactory";
	private static final String VALUE_CLIENT_SOCKET_FACTORY = "com.sap.core.connectivity.api.ldap.LdapOnPremiseSocketFactory";

	private final String key;
	private final String alias;

	/**
	 * With only a key, the alias equals the key, so a default lookup reads the JNDI key itself
	 * from the destination properties.
	 */
	private DirContextProperty(String key) {
		this(key, key);
	}

	private DirContextProperty(String key, String alias) {
		this.key = key;
		this.alias = alias;
	}

	public String key() {
		return key;
	}

	public String alias() {
		return alias;
	}

	/**
	 * Principal and credentials are required only when ldap.authentication is exactly
	 * "BasicAuthentication". The socket factory is required only when ldap.proxyType is
	 * "OnPremise". Every other entry, including the provider URL, is always required.
	 */
	public boolean isMandatory(Properties destinationProperties) {
		switch (this) {
		case CLIENT_SOCKET_FACTORY:
			return "OnPremise".equals(destinationProperties.getProperty("ldap.proxyType"));
		case SECURITY_PRINCIPAL:
			return "BasicAuthentication"
					.equals(SECURITY_AUTHENTICATION.destinationValue(destinationProperties));
		case SECURITY_CREDENTIALS:
			return "BasicAuthentication"
					.equals(SECURITY_AUTHENTICATION.destinationValue(destinationProperties));
		default:
			return true;
		}
	}

	/**
	 * The context factory is excluded because its value is a constant and is never read from the
	 * destination.
	 */
	public boolean isToBeValidated(Properties destinationProperties) {
		if (this == INITIAL_CONTEXT_FACTORY) {
			return false; // will be always calculated
		}

		return isMandatory(destinationProperties);
	}

	/**
	 * Returns null when the alias is absent, and callers treat that as a value that cannot be
	 * calculated.
	 */
	private String destinationValue(Properties destinationProperties) {
		if (alias != null && destinationProperties.containsKey(alias)) {
			return destinationProperties.getProperty(alias);
		}
		return null;
	}

	public String calculateDirContextValue(Properties destinationProperties) {
		switch (this) {
		case INITIAL_CONTEXT_FACTORY:
			return VALUE_INITIAL_CONTEXT_FACTORY;
		case CLIENT_SOCKET_FACTORY:
			return VALUE_CLIENT_SOCKET_FACTORY;
		// For example, "BasicAuthentication" yields "simple", while any other value or a missing
		// setting yields "none", so this entry is never null.
		case SECURITY_AUTHENTICATION:
			return "BasicAuthentication"
					.equals(SECURITY_AUTHENTICATION.destinationValue(destinationProperties)) ? "simple" : "none";
		default:
			return destinationValue(destinationProperties);
		}
	}

	/**
	 * Shows the constant name, key and alias; the converter puts this text in its error message.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(this.name());
		sb.append("[key='").append(key).append('\'');
		sb.append(", alias='").append(alias).append('\'');
		sb.append(']');
		return sb.toString();
	}
}
