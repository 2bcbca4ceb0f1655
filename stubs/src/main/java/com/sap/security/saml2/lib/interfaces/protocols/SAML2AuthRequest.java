/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.protocols;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A service provider's request that the identity provider authenticates the user.
 */
public class SAML2AuthRequest extends SAML2ProtocolToken {

	private String assertionConsumerServiceURL;
	private String protocolBinding;
	private boolean forceAuthn;
	private boolean isPassive;
	private String nameIDPolicyFormat;

	public SAML2AuthRequest(String id, Date issueInstant) {
		super("samlp:AuthnRequest", id, issueInstant, false);
	}

	/**
	 * A request read from received XML.
	 */
	public SAML2AuthRequest(String xml) {
		super("samlp:AuthnRequest", xml, false);
	}

	@Override
	protected void read(Element element) throws SAML2Exception {
		super.read(element);
		assertionConsumerServiceURL = SAML2XML.attribute(element, "AssertionConsumerServiceURL");
		protocolBinding = SAML2XML.attribute(element, "ProtocolBinding");
		forceAuthn = Boolean.parseBoolean(SAML2XML.attribute(element, "ForceAuthn"));
		isPassive = Boolean.parseBoolean(SAML2XML.attribute(element, "IsPassive"));
		nameIDPolicyFormat = SAML2XML.attribute(SAML2XML.child(element, SAML2XML.NS_PROTOCOL, "NameIDPolicy"), "Format");
	}

	@Override
	protected void write(Document document, Element element) throws SAML2Exception {
		super.write(document, element);
		SAML2XML.attribute(element, "AssertionConsumerServiceURL", assertionConsumerServiceURL);
		SAML2XML.attribute(element, "ProtocolBinding", protocolBinding);
		if (forceAuthn) {
			element.setAttribute("ForceAuthn", "true");
		}
		if (isPassive) {
			element.setAttribute("IsPassive", "true");
		}
		if (nameIDPolicyFormat != null) {
			Element policy = SAML2XML.element(document, element, SAML2XML.NS_PROTOCOL, "samlp:NameIDPolicy", null);
			policy.setAttribute("Format", nameIDPolicyFormat);
			policy.setAttribute("AllowCreate", "true");
		}
	}

	public String getAssertionConsumerServiceURL() {
		return assertionConsumerServiceURL;
	}

	public void setAssertionConsumerServiceURL(String url) {
		this.assertionConsumerServiceURL = url;
	}

	public String getProtocolBinding() {
		return protocolBinding;
	}

	public void setProtocolBinding(String protocolBinding) {
		this.protocolBinding = protocolBinding;
	}

	public boolean isForceAuthn() {
		return forceAuthn;
	}

	public void setForceAuthn(boolean forceAuthn) {
		this.forceAuthn = forceAuthn;
	}

	public boolean isPassive() {
		return isPassive;
	}

	public void setIsPassive(boolean isPassive) {
		this.isPassive = isPassive;
	}

	public String getNameIDPolicyFormat() {
		return nameIDPolicyFormat;
	}

	public void setNameIDPolicyFormat(String format) {
		this.nameIDPolicyFormat = format;
	}
}
