/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read;

/**
 * This server as an identity provider.
 */
public interface SAML2LocalIdP extends SAML2LocalProvider {

	int getAssertionValidityNotBeforeInMinutes();

	int getAssertionValidityNotAfterInMinutes();

	String getSingleSignOnLocation();
}
