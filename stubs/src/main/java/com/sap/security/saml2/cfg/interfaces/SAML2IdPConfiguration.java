/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces;

import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalIdP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedSP;

/**
 * What an identity provider needs: itself and the service providers it trusts.
 */
public interface SAML2IdPConfiguration {

	SAML2LocalIdP getLocalIdP();

	SAML2TrustedSP getTrustedSP(String name);

	SAML2TrustedSP getTrustedSP(byte[] nameDigest);
}
