/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A provider read from metadata: its entity ID, signing certificate and logout endpoints.
 */
public class SAML2MetadataTrustedProvider {

	private final String name;
	private final String signingCertificateString;
	private final List<SAML2MetadataEndpoint> singleLogoutEndpoints = new ArrayList<SAML2MetadataEndpoint>();

	public SAML2MetadataTrustedProvider(String name, String signingCertificateString) {
		this.name = name;
		this.signingCertificateString = signingCertificateString;
	}

	public String getName() {
		return name;
	}

	/**
	 * @return the Base64 text of the signing certificate
	 */
	public String getSigningCertificateString() {
		return signingCertificateString;
	}

	public List<SAML2MetadataEndpoint> getSingleLogoutEndpoints() {
		return singleLogoutEndpoints;
	}
}
