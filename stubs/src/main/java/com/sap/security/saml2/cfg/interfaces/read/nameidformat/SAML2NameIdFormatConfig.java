/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read.nameidformat;

import com.sap.security.saml2.cfg.enums.SAML2NameIdFormat;

/**
 * How a name ID format is accepted from an identity provider.
 */
public interface SAML2NameIdFormatConfig {

	boolean isSupported();

	SAML2NameIdFormat getNameIdFormat();
}
