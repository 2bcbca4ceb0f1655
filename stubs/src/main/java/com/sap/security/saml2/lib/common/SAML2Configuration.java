/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.common;

/**
 * The library's own settings.
 */
public class SAML2Configuration {

	private static final SAML2Configuration INSTANCE = new SAML2Configuration();

	public static SAML2Configuration getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the largest SAML2 message read from a request, in bytes (system property
	 *         com.sap.security.saml2.maxHTTPContentLength, default 1 MB)
	 */
	public int getMaxHTTPContentLength() {
		return Integer.getInteger("com.sap.security.saml2.maxHTTPContentLength", 1024 * 1024);
	}
}
