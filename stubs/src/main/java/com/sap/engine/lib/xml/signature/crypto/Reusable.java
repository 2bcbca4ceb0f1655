/*
 * Stand-in for the server's XML-signature library (com.sap.engine.lib.xml.signature, not
 * published): only the members the kit calls.
 */
package com.sap.engine.lib.xml.signature.crypto;

import java.security.NoSuchAlgorithmException;

/**
 * A cryptographic engine for an XML-signature algorithm URI, taken with getInstance and handed
 * back with release.
 */
public abstract class Reusable {

	/**
	 * @return the engine for an algorithm URI of XML signature (rsa-sha1, rsa-sha256, dsa-sha1, ...)
	 */
	public static Reusable getInstance(String algorithmURI) throws NoSuchAlgorithmException {
		return new CustomSignature(algorithmURI);
	}

	/**
	 * Hands the engine back; it must not be used afterwards.
	 */
	public void release() {
	}
}
