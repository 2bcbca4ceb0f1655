/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read;

import com.sap.security.saml2.cfg.exceptions.SAML2ConfigurationException;

import java.security.PrivateKey;

/**
 * This server as a provider: its keys. The server's own configuration store adds the
 * authentication contexts it knows; a provider configured in code has none.
 */
public interface SAML2LocalProvider extends SAML2Provider {

	PrivateKey getPrivateKeyForSignature() throws SAML2ConfigurationException;

	PrivateKey getPrivateKeyForEncryption() throws SAML2ConfigurationException;

	int getClockSkewToleranceInSeconds();

	String getSingleLogoutLocation();

	boolean isPlainHTTPConnectionsEnabled();

	default SAML2CfgAuthenticationContext getAuthenticationContextByName(String name) {
		return null;
	}

	default SAML2CfgAuthenticationContext getAuthenticationContextByAlias(String alias) {
		return null;
	}
}
