/*
 * Lists the SSO token kinds and maps type names to them.
 */
package com.sap.core.connectivity.tunnel.client.sso;

import java.text.MessageFormat;

/**
 * Enumeration of the SSO token types
 * 
 */
public enum SSOTokenType {

	SAML2, PrincipalPropagation, JWT;

	public static SSOTokenType fromString(String type) {
		for (SSOTokenType tokenType : SSOTokenType.values()) {
			// Ignores case, so "jwt" and "Jwt" both give JWT; a null name throws
			// NullPointerException.
			if (tokenType.toString().toLowerCase().equals(type.toLowerCase())) {
				return tokenType;
			}
		}

		throw new IllegalArgumentException(MessageFormat.format("Invalid SSO token type {0}", type));
	}
}
