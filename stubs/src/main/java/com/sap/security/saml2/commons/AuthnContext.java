/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons;

import java.io.Serializable;

/**
 * An authentication context class (how a user logged on), with its alias and where it applies.
 */
public class AuthnContext implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final String alias;
	private final boolean interactive;
	private final boolean https;
	private final boolean http;
	private final boolean custom;
	private final long authenticationTime = System.currentTimeMillis();

	public AuthnContext(String name, String alias, boolean interactive, boolean https, boolean http, boolean custom) {
		this.name = name;
		this.alias = alias;
		this.interactive = interactive;
		this.https = https;
		this.http = http;
		this.custom = custom;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public boolean isInteractive() {
		return interactive;
	}

	public boolean isHTTPS() {
		return https;
	}

	public boolean isHTTP() {
		return http;
	}

	public boolean isCustom() {
		return custom;
	}

	/**
	 * @return when the user logged on with this context (when it was made), in milliseconds
	 */
	public long getAuthenticationTime() {
		return authenticationTime;
	}

	@Override
	public String toString() {
		return name;
	}
}
