/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces;

import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;

import java.util.Collection;

/**
 * The identity providers a configuration trusts.
 */
public interface SAML2TrustedIdPsConfig {

	SAML2TrustedIdP getTrustedIdP(String name);

	SAML2TrustedIdP getDefaultTrustedIdP();

	String getDefaultTrustedIdPName();

	Collection<String> getAllTrustedIdPNames();

	Collection<SAML2TrustedIdP> getAllTrustedIdPs();
}
