/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.bindings;

import com.sap.security.saml2.lib.interfaces.bindings.SOAPHeaderECPRequest;
import com.sap.security.saml2.lib.interfaces.bindings.SOAPHeaderPAOSRequest;

/**
 * Makes the headers of requests to enhanced clients.
 */
public class PAOSDataFactory {

	private static final PAOSDataFactory INSTANCE = new PAOSDataFactory();

	public static PAOSDataFactory getInstance() {
		return INSTANCE;
	}

	public SOAPHeaderPAOSRequest createPAOSRequest(String responseConsumerURL) {
		return new SOAPHeaderPAOSRequest(responseConsumerURL);
	}

	public SOAPHeaderECPRequest createECPRequest() {
		return new SOAPHeaderECPRequest();
	}
}
