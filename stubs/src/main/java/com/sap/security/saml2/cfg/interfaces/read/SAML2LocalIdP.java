/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read;

import com.sap.security.saml2.cfg.enums.SAML2BindingDirection;

/**
 * This server as an identity provider.
 */
public interface SAML2LocalIdP extends SAML2LocalProvider {

	int getAssertionValidityNotBeforeInMinutes();

	int getAssertionValidityNotAfterInMinutes();

	String getSingleSignOnLocation();

	default String getSingleSignOnLocationHardCoded() {
		return getSingleSignOnLocation();
	}

	default String getSingleLogoutLocationHardCoded() {
		return getSingleLogoutLocation();
	}

	default boolean isIdPInitiatedSLOEnabled() {
		return true;
	}

	default SAML2BindingDirection getIdPInitiatedSingleLogoutDirection() {
		return SAML2BindingDirection.FRONT_CHANNEL;
	}

	@Override
	default boolean isPlainHTTPConnectionsEnabled() {
		return false;
	}
}
