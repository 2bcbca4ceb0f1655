/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.protocols;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2EncryptedNameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * A request to end the sessions of a subject.
 */
public class SAML2LogoutRequest extends SAML2ProtocolToken {

	private SAML2NameID nameID;
	private SAML2EncryptedNameID encryptedNameID;
	private List<String> sessionIndexes = new ArrayList<String>();

	public SAML2LogoutRequest(String id, Date issueInstant, SAML2NameID nameID) {
		super("samlp:LogoutRequest", id, issueInstant, false);
		this.nameID = nameID;
	}

	public SAML2LogoutRequest(String id, Date issueInstant, SAML2EncryptedNameID encryptedNameID) {
		super("samlp:LogoutRequest", id, issueInstant, false);
		this.encryptedNameID = encryptedNameID;
	}

	/**
	 * A request read from received XML.
	 */
	public SAML2LogoutRequest(String xml) {
		super("samlp:LogoutRequest", xml, false);
	}

	@Override
	protected void read(Element element) throws SAML2Exception {
		super.read(element);
		Element name = SAML2XML.child(element, SAML2XML.NS_ASSERTION, "NameID");
		nameID = name == null ? null : new SAML2NameID(name);
		for (Element index : SAML2XML.children(element, SAML2XML.NS_PROTOCOL, "SessionIndex")) {
			sessionIndexes.add(SAML2XML.text(index));
		}
	}

	@Override
	protected void write(Document document, Element element) throws SAML2Exception {
		super.write(document, element);
		if (nameID != null) {
			nameID.appendTo(document, element, "saml:NameID");
		}
		for (String index : sessionIndexes) {
			SAML2XML.element(document, element, SAML2XML.NS_PROTOCOL, "samlp:SessionIndex", index);
		}
	}

	public SAML2NameID getNameID() {
		return nameID;
	}

	public SAML2EncryptedNameID getEncryptedNameID() {
		return encryptedNameID;
	}

	public List<String> getSessionIndexes() {
		return sessionIndexes;
	}

	public void setSessionIndex(List<String> sessionIndexes) {
		this.sessionIndexes = sessionIndexes == null ? new ArrayList<String>() : new ArrayList<String>(sessionIndexes);
	}
}
