/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.common;

import com.sap.security.saml2.lib.interfaces.assertions.SAML2Artifact;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Attribute;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2AttributeStatement;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2AuthnStatement;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2IDPEntry;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2IDPList;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Scoping;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2SubjectConfirmation;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2SubjectConfirmationData;
import com.sap.security.saml2.lib.interfaces.bindings.RedirectPayloadDeflate;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ProtocolToken;

import java.util.Date;
import java.util.List;

/**
 * Makes the parts of assertions and the payloads of the HTTP-Redirect binding.
 */
public class SAML2DataFactory {

	private static final SAML2DataFactory INSTANCE = new SAML2DataFactory();

	public static SAML2DataFactory getInstance() {
		return INSTANCE;
	}

	public SAML2NameID createSAML2NameID(String name) {
		return new SAML2NameID(name);
	}

	public SAML2Assertion createSAML2Assertion(String id, Date issueInstant, SAML2NameID issuer,
			List<SAML2AuthnStatement> authnStatements) throws SAML2Exception {
		if (id == null || issueInstant == null || issuer == null) {
			throw new SAML2Exception("An assertion needs an ID, an issue instant and an issuer.");
		}
		return new SAML2Assertion(id, issueInstant, issuer, authnStatements);
	}

	public SAML2AuthnStatement createSAML2AuthnStatement(Date authnInstant) throws SAML2Exception {
		return new SAML2AuthnStatement(authnInstant);
	}

	public SAML2Attribute createSAML2Attribute(String name) throws SAML2Exception {
		return new SAML2Attribute(name);
	}

	public SAML2AttributeStatement createSAML2AttributeStatement(List<SAML2Attribute> attributes) throws SAML2Exception {
		return new SAML2AttributeStatement(attributes);
	}

	public SAML2SubjectConfirmation createSAML2SubjectConfirmation(String method) throws SAML2Exception {
		return new SAML2SubjectConfirmation(method);
	}

	public SAML2SubjectConfirmationData createSAML2SubjectConfirmationData() throws SAML2Exception {
		return new SAML2SubjectConfirmationData();
	}

	public SAML2Artifact createSAML2Artifact(String value) throws SAML2Exception {
		return new SAML2Artifact(value);
	}

	public SAML2IDPEntry createSAML2IDPEntry(String providerID) {
		return new SAML2IDPEntry(providerID);
	}

	public SAML2IDPList createSAML2IDPList() {
		return new SAML2IDPList();
	}

	public SAML2Scoping createSAML2Scoping() {
		return new SAML2Scoping();
	}

	public RedirectPayloadDeflate createRedirectPayloadDeflate(SAML2Artifact artifact, String relayState) throws SAML2Exception {
		return new RedirectPayloadDeflate(artifact, relayState);
	}

	public RedirectPayloadDeflate createRedirectPayloadDeflate(SAML2ProtocolToken message, String relayState) throws SAML2Exception {
		return new RedirectPayloadDeflate(message, relayState);
	}
}
