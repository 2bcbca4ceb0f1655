/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.xmlsecurity;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;

import java.security.Key;

public final class XMLSignatureDOM {

	private XMLSignatureDOM() {
	}

	/**
	 * @return the XML-signature algorithm URI for signing with the key and the digest URI
	 */
	public static String extractSignatureAlgorithm(Key key, String digestAlgorithm) throws SAML2Exception {
		if (key == null) {
			throw new SAML2Exception("No key to sign with.");
		}
		return SAML2XML.signatureAlgorithm(key, digestAlgorithm);
	}
}
