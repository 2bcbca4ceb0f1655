/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read;

/**
 * An authentication context class the server knows, with its alias and where it applies.
 */
public interface SAML2CfgAuthenticationContext {

	String getName();

	String getAlias();

	boolean isInteractive();

	boolean isHTTPS();

	boolean isHTTP();

	boolean isCustom();
}
