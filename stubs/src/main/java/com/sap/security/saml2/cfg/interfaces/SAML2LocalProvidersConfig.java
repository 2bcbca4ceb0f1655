/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces;

import com.sap.security.saml2.cfg.enums.SAML2OperationalMode;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalIdP;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalProvider;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalSP;

/**
 * This server's providers in a configuration, and which of them are on.
 */
public interface SAML2LocalProvidersConfig {

	boolean isSAML2FunctionalityEnabled();

	boolean isServiceProviderEnabled();

	boolean isIdentityProviderEnabled();

	SAML2OperationalMode getOperationalMode();

	SAML2LocalProvider getLocalProvider();

	SAML2LocalSP getLocalSP();

	SAML2LocalIdP getLocalIdP();
}
