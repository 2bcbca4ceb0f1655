/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.bindings;

import com.sap.security.saml2.lib.interfaces.protocols.SAML2Response;

/**
 * What an enhanced client posts back: the identity provider's response and the relay state.
 */
public class ECPResponseMessage {

	private final SAML2Response saml2Response;
	private final String relayState;

	public ECPResponseMessage(SAML2Response saml2Response, String relayState) {
		this.saml2Response = saml2Response;
		this.relayState = relayState;
	}

	public SAML2Response getSAML2Response() {
		return saml2Response;
	}

	public String getRelayState() {
		return relayState;
	}
}
