/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons.slo;

/**
 * A checked logout message, with its issuer and relay state.
 */
public abstract class SLOInfo {

	private final String issuer;
	private final String relayState;

	protected SLOInfo(String issuer, String relayState) {
		this.issuer = issuer;
		this.relayState = relayState;
	}

	public String getIssuer() {
		return issuer;
	}

	public String getRelayState() {
		return relayState;
	}
}
