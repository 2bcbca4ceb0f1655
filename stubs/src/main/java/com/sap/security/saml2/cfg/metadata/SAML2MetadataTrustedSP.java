/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.metadata;

import java.util.ArrayList;
import java.util.List;

/**
 * A service provider read from metadata, with its assertion consumer endpoints.
 */
public class SAML2MetadataTrustedSP extends SAML2MetadataTrustedProvider {

	private final List<SAML2MetadataEndpoint> assertionConsumerEndpoints = new ArrayList<SAML2MetadataEndpoint>();

	public SAML2MetadataTrustedSP(String name, String signingCertificateString) {
		super(name, signingCertificateString);
	}

	public List<SAML2MetadataEndpoint> getAssertionConsumerEndpoints() {
		return assertionConsumerEndpoints;
	}
}
