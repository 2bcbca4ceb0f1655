/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.interfaces.read.nameidformat;

/**
 * An attribute of the assertion copied to a user attribute.
 */
public interface SAML2ProfileAttributeTrustedIdP {

	String getSAML2AttributeName();

	String getUMEAttributeName();

	String getUMEAttributeNamespace();

	boolean isMandatory();
}
