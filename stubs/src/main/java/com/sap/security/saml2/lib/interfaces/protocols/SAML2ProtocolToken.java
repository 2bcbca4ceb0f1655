/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.protocols;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Token;
import com.sap.security.saml2.lib.common.SAML2XML;

import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A SAML2 protocol message: a request, or a response with a status.
 */
public abstract class SAML2ProtocolToken extends SAML2Token {

	private final boolean hasStatus;
	private String destination;
	private String inResponseTo;
	private String consent;
	private String topLevelStatusCode;
	private String secondLevelStatusCode;
	private String statusMessage;

	protected SAML2ProtocolToken(String qualifiedName, String id, Date issueInstant, boolean hasStatus) {
		super(SAML2XML.NS_PROTOCOL, qualifiedName, id, issueInstant);
		this.hasStatus = hasStatus;
	}

	protected SAML2ProtocolToken(String qualifiedName, String xml, boolean hasStatus) {
		super(SAML2XML.NS_PROTOCOL, qualifiedName, xml);
		this.hasStatus = hasStatus;
	}

	@Override
	protected void read(Element element) throws SAML2Exception {
		destination = SAML2XML.attribute(element, "Destination");
		inResponseTo = SAML2XML.attribute(element, "InResponseTo");
		consent = SAML2XML.attribute(element, "Consent");
		if (hasStatus) {
			Element status = SAML2XML.child(element, SAML2XML.NS_PROTOCOL, "Status");
			Element code = SAML2XML.child(status, SAML2XML.NS_PROTOCOL, "StatusCode");
			if (code == null) {
				throw new SAML2Exception("The SAML2 response has no status.");
			}
			topLevelStatusCode = SAML2XML.attribute(code, "Value");
			Element second = SAML2XML.child(code, SAML2XML.NS_PROTOCOL, "StatusCode");
			secondLevelStatusCode = second == null ? null : SAML2XML.attribute(second, "Value");
			statusMessage = SAML2XML.text(SAML2XML.child(status, SAML2XML.NS_PROTOCOL, "StatusMessage"));
		}
	}

	@Override
	protected void write(Document document, Element element) throws SAML2Exception {
		SAML2XML.attribute(element, "Destination", destination);
		SAML2XML.attribute(element, "InResponseTo", inResponseTo);
		SAML2XML.attribute(element, "Consent", consent);
		if (hasStatus) {
			Element status = SAML2XML.element(document, element, SAML2XML.NS_PROTOCOL, "samlp:Status", null);
			Element code = SAML2XML.element(document, status, SAML2XML.NS_PROTOCOL, "samlp:StatusCode", null);
			SAML2XML.attribute(code, "Value", topLevelStatusCode);
			if (secondLevelStatusCode != null) {
				SAML2XML.attribute(SAML2XML.element(document, code, SAML2XML.NS_PROTOCOL, "samlp:StatusCode", null), "Value",
						secondLevelStatusCode);
			}
			if (statusMessage != null) {
				SAML2XML.element(document, status, SAML2XML.NS_PROTOCOL, "samlp:StatusMessage", statusMessage);
			}
		}
	}

	public String getDestination() {
		return destination;
	}

	public void setDestination(String destination) {
		this.destination = destination;
	}

	public String getInResponseTo() {
		return inResponseTo;
	}

	public void setInResponseTo(String inResponseTo) {
		this.inResponseTo = inResponseTo;
	}

	public String getConsent() {
		return consent;
	}

	public String getTopLevelStatusCode() {
		return topLevelStatusCode;
	}

	public void setTopLevelStatusCode(String code) {
		this.topLevelStatusCode = code;
	}

	public String getSecondLevelStatusCode() {
		return secondLevelStatusCode;
	}

	public void setSecondLevelStatusCode(String code) {
		this.secondLevelStatusCode = code;
	}

	public String getStatusMessage() {
		return statusMessage;
	}

	public void setStatusMessage(String statusMessage) {
		this.statusMessage = statusMessage;
	}
}
