/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

import com.sap.security.saml2.lib.common.SAML2Exception;

import java.security.PrivateKey;

public class SAML2EncryptedAttribute extends SAML2EncryptedElement {

	public SAML2Attribute decrypt(PrivateKey key) throws SAML2Exception {
		return (SAML2Attribute) open(key);
	}
}
