/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.enums;

public enum DigestAlgorithm {

	SHA1("http://www.w3.org/2000/09/xmldsig#sha1"), SHA256("http://www.w3.org/2001/04/xmlenc#sha256");

	private final String name;

	private DigestAlgorithm(String name) {
		this.name = name;
	}

	/**
	 * @return the digest's URI in XML signature
	 */
	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
