/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons.sso;

import com.sap.security.saml2.lib.interfaces.protocols.SAML2AuthRequest;

/**
 * A checked authentication request and the relay state that came with it.
 */
public class SSORequestInfo {

	private final SAML2AuthRequest authnRequest;
	private final String relayState;

	public SSORequestInfo(SAML2AuthRequest authnRequest, String relayState) {
		this.authnRequest = authnRequest;
		this.relayState = relayState;
	}

	public SAML2AuthRequest getSaml2AuthnRequest() {
		return authnRequest;
	}

	public String getRelayState() {
		return relayState;
	}
}
