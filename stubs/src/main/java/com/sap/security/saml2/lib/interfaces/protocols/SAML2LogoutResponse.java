/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.protocols;

import java.util.Date;

/**
 * The answer to a logout request: its status.
 */
public class SAML2LogoutResponse extends SAML2ProtocolToken {

	public SAML2LogoutResponse(String id, String topLevelStatusCode, Date issueInstant) {
		super("samlp:LogoutResponse", id, issueInstant, true);
		setTopLevelStatusCode(topLevelStatusCode);
	}

	/**
	 * A response read from received XML.
	 */
	public SAML2LogoutResponse(String xml) {
		super("samlp:LogoutResponse", xml, true);
	}
}
