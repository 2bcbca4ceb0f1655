/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.common;

import com.sap.security.saml2.lib.interfaces.assertions.SAML2EncryptedNameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2AuthRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutResponse;

import java.util.Date;

/**
 * Makes protocol messages, new or from received XML (read by their parse).
 */
public class SAML2ProtocolFactory {

	private static final SAML2ProtocolFactory INSTANCE = new SAML2ProtocolFactory();

	public static SAML2ProtocolFactory getInstance() {
		return INSTANCE;
	}

	public SAML2AuthRequest createAuthnRequest(String id, Date issueInstant) throws SAML2Exception {
		return new SAML2AuthRequest(id, issueInstant);
	}

	public SAML2LogoutRequest createLogoutRequest(String id, Date issueInstant, SAML2NameID nameID) throws SAML2Exception {
		return new SAML2LogoutRequest(id, issueInstant, nameID);
	}

	public SAML2LogoutRequest createLogoutRequest(String id, Date issueInstant, SAML2EncryptedNameID nameID) throws SAML2Exception {
		return new SAML2LogoutRequest(id, issueInstant, nameID);
	}

	public SAML2LogoutRequest createLogoutRequest(String xml) throws SAML2Exception {
		return new SAML2LogoutRequest(xml);
	}

	public SAML2LogoutResponse createLogoutResponse(String id, String topLevelStatusCode, Date issueInstant) throws SAML2Exception {
		return new SAML2LogoutResponse(id, topLevelStatusCode, issueInstant);
	}

	public SAML2LogoutResponse createLogoutResponse(String xml) throws SAML2Exception {
		return new SAML2LogoutResponse(xml);
	}
}
