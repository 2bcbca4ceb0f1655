/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons;

/**
 * Gives the services shared by the endpoints and login modules.
 */
public class SAML2CommonServicesManager {

	private static final SAML2CommonServicesManager INSTANCE = new SAML2CommonServicesManager();

	private final SAML2SignatureValidator signatureValidator = new SAML2SignatureValidator();

	public static SAML2CommonServicesManager getInstance() {
		return INSTANCE;
	}

	public SAML2SignatureValidator getSignatureValidator() {
		return signatureValidator;
	}
}
