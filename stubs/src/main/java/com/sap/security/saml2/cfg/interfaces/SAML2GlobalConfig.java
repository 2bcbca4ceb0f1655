/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces;

/**
 * The server's configuration store: its named SAML2 configurations and the default one.
 */
public interface SAML2GlobalConfig {

	/**
	 * @return the named configuration, null when there is none
	 */
	SAML2Config getSAML2Configuration(String name);

	/**
	 * @return the default configuration, null when there is none
	 */
	SAML2Config getDefaultSAML2Configuration();
}
