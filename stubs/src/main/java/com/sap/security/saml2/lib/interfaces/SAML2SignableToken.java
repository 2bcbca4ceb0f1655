/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces;

/**
 * A SAML2 message that can carry a signature.
 */
public interface SAML2SignableToken {

	boolean isSigned();
}
