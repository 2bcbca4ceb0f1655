/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.interfaces.assertions;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;

import java.io.Serializable;
import java.security.PublicKey;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A name: of a subject (NameID) or of an issuer (Issuer), with its format and qualifiers.
 */
public class SAML2NameID implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private String format;
	private String nameQualifier;
	private String spNameQualifier;
	private String spProvidedID;

	public SAML2NameID(String name) {
		this.name = name;
	}

	public SAML2NameID(Element element) {
		this(SAML2XML.text(element));
		format = SAML2XML.attribute(element, "Format");
		nameQualifier = SAML2XML.attribute(element, "NameQualifier");
		spNameQualifier = SAML2XML.attribute(element, "SPNameQualifier");
		spProvidedID = SAML2XML.attribute(element, "SPProvidedID");
	}

	public Element appendTo(Document document, Node parent, String qualifiedName) {
		Element element = SAML2XML.element(document, SAML2XML.NS_ASSERTION, qualifiedName);
		SAML2XML.attribute(element, "Format", format);
		SAML2XML.attribute(element, "NameQualifier", nameQualifier);
		SAML2XML.attribute(element, "SPNameQualifier", spNameQualifier);
		SAML2XML.attribute(element, "SPProvidedID", spProvidedID);
		element.setTextContent(name);
		parent.appendChild(element);
		return element;
	}

	/**
	 * Encrypts the name for a recipient (XML encryption); this library encrypts nothing.
	 */
	public SAML2EncryptedNameID encrypt(PublicKey key, String algorithm) throws SAML2Exception {
		throw new SAML2Exception("Encrypted SAML2 elements are not supported.");
	}

	public String getName() {
		return name;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getNameQualifier() {
		return nameQualifier;
	}

	public void setNameQualifier(String nameQualifier) {
		this.nameQualifier = nameQualifier;
	}

	public String getSPNameQualifier() {
		return spNameQualifier;
	}

	public void setSPNameQualifier(String spNameQualifier) {
		this.spNameQualifier = spNameQualifier;
	}

	public String getSPProvidedID() {
		return spProvidedID;
	}

	public void setSPProvidedID(String spProvidedID) {
		this.spProvidedID = spProvidedID;
	}

	@Override
	public String toString() {
		return name;
	}
}
