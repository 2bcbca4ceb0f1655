/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.enums;

public enum EncryptionAlgorithm {

	AES128("http://www.w3.org/2001/04/xmlenc#aes128-cbc"), AES256("http://www.w3.org/2001/04/xmlenc#aes256-cbc"),
	TRIPLEDES("http://www.w3.org/2001/04/xmlenc#tripledes-cbc");

	private final String name;

	private EncryptionAlgorithm(String name) {
		this.name = name;
	}

	/**
	 * @return the algorithm's URI in XML encryption
	 */
	public String getName() {
		return name;
	}
}
