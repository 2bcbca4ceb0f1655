/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces;

import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2TrustedIdP;

/**
 * What a service provider needs: itself and the identity providers it trusts.
 */
public interface SAML2SPConfiguration {

	SAML2LocalSP getLocalSP();

	SAML2TrustedIdP getTrustedIdP(String name);

	SAML2TrustedIdP getTrustedIdP(byte[] nameDigest);
}
