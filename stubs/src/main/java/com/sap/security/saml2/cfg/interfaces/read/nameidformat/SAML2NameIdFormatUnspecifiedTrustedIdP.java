/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read.nameidformat;

import java.util.List;

public interface SAML2NameIdFormatUnspecifiedTrustedIdP extends SAML2NameIdFormatUnspecified {

	List<SAML2ProfileAttributeTrustedIdP> getProfileAttributes();
}
