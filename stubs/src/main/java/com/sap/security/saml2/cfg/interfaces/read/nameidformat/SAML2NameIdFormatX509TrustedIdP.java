/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read.nameidformat;

import com.sap.security.saml2.cfg.enums.NameIdFormatX509TrustedIdPOption;

public interface SAML2NameIdFormatX509TrustedIdP extends SAML2NameIdFormatConfig {

	/**
	 * @return the user attribute the name ID is looked up in
	 */
	String getUMEAttributeName();

	String getUMEAttributeNamespace();

	NameIdFormatX509TrustedIdPOption getType();
}
