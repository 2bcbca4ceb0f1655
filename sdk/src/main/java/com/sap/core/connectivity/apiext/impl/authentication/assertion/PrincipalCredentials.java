package com.sap.core.connectivity.apiext.impl.authentication.assertion;

/**
 * The current user's single sign-on token and its type, as sent for principal propagation.
 */
public class PrincipalCredentials {

	private final String type;
	private final String value;

	public PrincipalCredentials(String type, String value) {
		this.type = type;
		this.value = value;
	}

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
