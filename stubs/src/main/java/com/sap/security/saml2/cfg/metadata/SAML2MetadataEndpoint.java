/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.cfg.metadata;

import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.enums.SAML2Service;

/**
 * An endpoint read from metadata.
 */
public class SAML2MetadataEndpoint {

	private final SAML2Service service;
	private final SAML2Binding binding;
	private final String location;

	public SAML2MetadataEndpoint(SAML2Service service, SAML2Binding binding, String location) {
		this.service = service;
		this.binding = binding;
		this.location = location;
	}

	public SAML2Service getService() {
		return service;
	}

	public SAML2Binding getBinding() {
		return binding;
	}

	public String getLocation() {
		return location;
	}
}
