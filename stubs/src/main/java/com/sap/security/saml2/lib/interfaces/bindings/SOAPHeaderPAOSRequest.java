/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.bindings;

/**
 * The PAOS header of a request sent to an enhanced client: where it posts its answer.
 */
public class SOAPHeaderPAOSRequest {

	private final String responseConsumerURL;

	public SOAPHeaderPAOSRequest(String responseConsumerURL) {
		this.responseConsumerURL = responseConsumerURL;
	}

	public String getResponseConsumerURL() {
		return responseConsumerURL;
	}
}
