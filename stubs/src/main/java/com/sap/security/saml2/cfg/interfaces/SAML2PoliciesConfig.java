/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces;

import com.sap.security.saml2.cfg.interfaces.read.SAML2Policy;

/**
 * The named authentication policies of a configuration.
 */
public interface SAML2PoliciesConfig {

	SAML2Policy getPolicy(String name);
}
