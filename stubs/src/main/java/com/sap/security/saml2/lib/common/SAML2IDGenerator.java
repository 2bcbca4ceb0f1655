/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.common;

import java.security.SecureRandom;

public final class SAML2IDGenerator {

	private static final SecureRandom RANDOM = new SecureRandom();

	private SAML2IDGenerator() {
	}

	/**
	 * @return a new ID for a SAML2 message: an underscore and 40 random hexadecimal digits
	 */
	public static String generateAssertionID() {
		byte[] bytes = new byte[20];
		RANDOM.nextBytes(bytes);
		return "_" + SAML2Utils.byteArrayToHEXString(bytes);
	}
}
