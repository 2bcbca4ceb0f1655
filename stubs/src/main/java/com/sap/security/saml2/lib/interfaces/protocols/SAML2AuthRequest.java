/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.protocols;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2IDPEntry;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2Scoping;

import java.util.Date;
import java.util.List;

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
	private String nameIDPolicySPNameQualifier;
	private boolean nameIDPolicyAllowCreate = true;
	private Integer assertionConsumerServiceIndex;
	private List<String> requestedAuthnContextClassRefs;
	private String requestedAuthnContextComparison;
	private SAML2Scoping scoping;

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
		Element policy = SAML2XML.child(element, SAML2XML.NS_PROTOCOL, "NameIDPolicy");
		if (policy != null) {
			nameIDPolicyFormat = SAML2XML.attribute(policy, "Format");
			nameIDPolicySPNameQualifier = SAML2XML.attribute(policy, "SPNameQualifier");
			nameIDPolicyAllowCreate = Boolean.parseBoolean(SAML2XML.attribute(policy, "AllowCreate"));
		}
		String index = SAML2XML.attribute(element, "AssertionConsumerServiceIndex");
		assertionConsumerServiceIndex = index == null ? null : Integer.valueOf(index);
	}

	@Override
	protected void write(Document document, Element element) throws SAML2Exception {
		super.write(document, element);
		SAML2XML.attribute(element, "AssertionConsumerServiceURL", assertionConsumerServiceURL);
		SAML2XML.attribute(element, "ProtocolBinding", protocolBinding);
		SAML2XML.attribute(element, "AssertionConsumerServiceIndex", assertionConsumerServiceIndex);
		if (forceAuthn) {
			element.setAttribute("ForceAuthn", "true");
		}
		if (isPassive) {
			element.setAttribute("IsPassive", "true");
		}
		if (nameIDPolicyFormat != null || nameIDPolicySPNameQualifier != null) {
			Element policy = SAML2XML.element(document, element, SAML2XML.NS_PROTOCOL, "samlp:NameIDPolicy", null);
			SAML2XML.attribute(policy, "Format", nameIDPolicyFormat);
			SAML2XML.attribute(policy, "SPNameQualifier", nameIDPolicySPNameQualifier);
			policy.setAttribute("AllowCreate", String.valueOf(nameIDPolicyAllowCreate));
		}
		if (requestedAuthnContextClassRefs != null && !requestedAuthnContextClassRefs.isEmpty()) {
			Element context = SAML2XML.element(document, element, SAML2XML.NS_PROTOCOL, "samlp:RequestedAuthnContext", null);
			SAML2XML.attribute(context, "Comparison", requestedAuthnContextComparison);
			for (String classRef : requestedAuthnContextClassRefs) {
				SAML2XML.element(document, context, SAML2XML.NS_ASSERTION, "saml:AuthnContextClassRef", classRef);
			}
		}
		if (scoping != null) {
			Element scopingElement = SAML2XML.element(document, element, SAML2XML.NS_PROTOCOL, "samlp:Scoping", null);
			SAML2XML.attribute(scopingElement, "ProxyCount", scoping.getProxyCount());
			if (scoping.getIDPList() != null) {
				Element list = SAML2XML.element(document, scopingElement, SAML2XML.NS_PROTOCOL, "samlp:IDPList", null);
				for (SAML2IDPEntry entry : scoping.getIDPList().getIdPEntries()) {
					Element entryElement = SAML2XML.element(document, list, SAML2XML.NS_PROTOCOL, "samlp:IDPEntry", null);
					SAML2XML.attribute(entryElement, "ProviderID", entry.getProviderID());
					SAML2XML.attribute(entryElement, "Name", entry.getName());
					SAML2XML.attribute(entryElement, "Loc", entry.getLocation());
				}
			}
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

	public void setPassive(boolean isPassive) {
		this.isPassive = isPassive;
	}

	public String getNameIDPolicyFormat() {
		return nameIDPolicyFormat;
	}

	public void setNameIDPolicyFormat(String format) {
		this.nameIDPolicyFormat = format;
	}

	public void setNameIDPolicySPNameQualifier(String spNameQualifier) {
		this.nameIDPolicySPNameQualifier = spNameQualifier;
	}

	public void setNameIDPolicyAllowCreate(boolean allowCreate) {
		this.nameIDPolicyAllowCreate = allowCreate;
	}

	public Integer getAssertionConsumerServiceIndex() {
		return assertionConsumerServiceIndex;
	}

	public void setAssertionConsumerServiceIndex(int index) {
		this.assertionConsumerServiceIndex = index;
	}

	public void setRequestedAuthnContextClassRefs(List<String> classRefs) {
		this.requestedAuthnContextClassRefs = classRefs;
	}

	/**
	 * @param comparison exact, minimum, maximum or better
	 */
	public void setRequestedAuthnContextComparison(String comparison) {
		this.requestedAuthnContextComparison = comparison;
	}

	public void setScoping(SAML2Scoping scoping) {
		this.scoping = scoping;
	}
}
