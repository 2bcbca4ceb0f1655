/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

import com.sap.security.saml2.lib.common.SAML2Exception;

import java.security.PrivateKey;

/**
 * An element that XML encryption hid from others than its recipient. This library encrypts
 * nothing, so none of these arrive from it; one from elsewhere cannot be opened here.
 */
public abstract class SAML2EncryptedElement {

	protected SAML2Exception cannotDecrypt() {
		return new SAML2Exception("Encrypted SAML2 elements are not supported.");
	}

	/**
	 * @param key the recipient's key
	 */
	protected Object open(PrivateKey key) throws SAML2Exception {
		throw cannotDecrypt();
	}
}
