/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons;

import com.sap.security.saml2.lib.attributes.AttributeValues;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Assertion;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2AuthnStatement;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2SubjectConfirmation;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2AuthRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ProtocolToken;

import java.io.Serializable;

/**
 * What a SAML2 exchange involved, collected for the security audit log.
 */
public class AuditData implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient SAML2ProtocolToken saml2ResponseBase;
	private transient SAML2LogoutRequest logoutRequest;
	private transient SAML2AuthRequest saml2AuthnRequest;
	private transient SAML2Assertion assertion;
	private transient SAML2AuthnStatement authnStatement;
	private transient SAML2SubjectConfirmation subConf;
	private SAML2NameID nameID;
	private AttributeValues attrValues;
	private boolean assertionEncrypted;
	private boolean nameIDEncrypted;
	private boolean signedOnBindingLevel;
	private boolean signed;

	public SAML2ProtocolToken getSaml2ResponseBase() {
		return saml2ResponseBase;
	}

	public void setSaml2ResponseBase(SAML2ProtocolToken saml2ResponseBase) {
		this.saml2ResponseBase = saml2ResponseBase;
	}

	public SAML2AuthRequest getSaml2AuthnRequest() {
		return saml2AuthnRequest;
	}

	public void setSaml2AuthnRequest(SAML2AuthRequest saml2AuthnRequest) {
		this.saml2AuthnRequest = saml2AuthnRequest;
	}

	public SAML2LogoutRequest getLogoutRequest() {
		return logoutRequest;
	}

	public void setLogoutRequest(SAML2LogoutRequest logoutRequest) {
		this.logoutRequest = logoutRequest;
	}

	public SAML2Assertion getAssertion() {
		return assertion;
	}

	public void setAssertion(SAML2Assertion assertion) {
		this.assertion = assertion;
	}

	public SAML2AuthnStatement getAuthnStatement() {
		return authnStatement;
	}

	public void setAuthnStatement(SAML2AuthnStatement authnStatement) {
		this.authnStatement = authnStatement;
	}

	public SAML2SubjectConfirmation getSubConf() {
		return subConf;
	}

	public void setSubConf(SAML2SubjectConfirmation subConf) {
		this.subConf = subConf;
	}

	public SAML2NameID getNameID() {
		return nameID;
	}

	public void setNameID(SAML2NameID nameID) {
		this.nameID = nameID;
	}

	public AttributeValues getAttrValues() {
		return attrValues;
	}

	public void setAttrValues(AttributeValues attrValues) {
		this.attrValues = attrValues;
	}

	public boolean isAssertionEncrypted() {
		return assertionEncrypted;
	}

	public void setAssertionEncrypted(boolean assertionEncrypted) {
		this.assertionEncrypted = assertionEncrypted;
	}

	public boolean isSAML2NameIDEncrypted() {
		return nameIDEncrypted;
	}

	public void setSAML2NameIDEncrypted(boolean nameIDEncrypted) {
		this.nameIDEncrypted = nameIDEncrypted;
	}

	public boolean isSignedOnBindingLevel() {
		return signedOnBindingLevel;
	}

	public void setSignedOnBindingLevel(boolean signedOnBindingLevel) {
		this.signedOnBindingLevel = signedOnBindingLevel;
	}

	public boolean isSigned() {
		return signed;
	}

	public void setSigned(boolean signed) {
		this.signed = signed;
	}
}
