/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons.slo;

import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutResponse;

public class SLOResponseInfo extends SLOInfo {

	private final SAML2LogoutResponse logoutResponse;

	public SLOResponseInfo(SAML2LogoutResponse logoutResponse, String relayState) {
		super(logoutResponse.getIssuer() == null ? null : logoutResponse.getIssuer().getName(), relayState);
		this.logoutResponse = logoutResponse;
	}

	public String getStatusCode() {
		return logoutResponse.getTopLevelStatusCode();
	}

	public String getStatusMessage() {
		return logoutResponse.getStatusMessage();
	}

	@Override
	public String toString() {
		return logoutResponse.getXMLRepresentation();
	}
}
