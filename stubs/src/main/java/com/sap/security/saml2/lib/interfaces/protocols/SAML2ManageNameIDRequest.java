/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.protocols;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2EncryptedNameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2EncryptedNewID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NewID;

import org.w3c.dom.Element;

/**
 * A request to rename a subject (NewID) or to end its name (Terminate).
 */
public class SAML2ManageNameIDRequest extends SAML2ProtocolToken {

	private SAML2NameID nameID;
	private SAML2NewID newID;
	private boolean terminate;

	/**
	 * A request read from received XML.
	 */
	public SAML2ManageNameIDRequest(String xml) {
		super("samlp:ManageNameIDRequest", xml, false);
	}

	@Override
	protected void read(Element element) throws SAML2Exception {
		super.read(element);
		Element name = SAML2XML.child(element, SAML2XML.NS_ASSERTION, "NameID");
		nameID = name == null ? null : new SAML2NameID(name);
		Element newName = SAML2XML.child(element, SAML2XML.NS_PROTOCOL, "NewID");
		newID = newName == null ? null : new SAML2NewID(SAML2XML.text(newName));
		terminate = SAML2XML.child(element, SAML2XML.NS_PROTOCOL, "Terminate") != null;
	}

	public SAML2NameID getNameID() {
		return nameID;
	}

	public SAML2NewID getNewID() {
		return newID;
	}

	public boolean isTerminate() {
		return terminate;
	}

	/**
	 * @return the encrypted name: none, this library sends and reads none
	 */
	public SAML2EncryptedNameID getEncryptedNameID() {
		return null;
	}

	/**
	 * @return the encrypted new name: none, this library sends and reads none
	 */
	public SAML2EncryptedNewID getEncryptedNewID() {
		return null;
	}
}
