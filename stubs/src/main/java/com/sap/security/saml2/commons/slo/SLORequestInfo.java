/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons.slo;

import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutRequest;

import java.util.List;

public class SLORequestInfo extends SLOInfo {

	private final SAML2LogoutRequest logoutRequest;

	public SLORequestInfo(SAML2LogoutRequest logoutRequest, String relayState) {
		super(logoutRequest.getIssuer() == null ? null : logoutRequest.getIssuer().getName(), relayState);
		this.logoutRequest = logoutRequest;
	}

	public SAML2LogoutRequest getLogoutRequest() {
		return logoutRequest;
	}

	public List<String> getSessionIndexes() {
		return logoutRequest.getSessionIndexes();
	}

	@Override
	public String toString() {
		return logoutRequest.getXMLRepresentation();
	}
}
