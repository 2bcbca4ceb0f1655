/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.common;

import com.sap.security.saml2.lib.interfaces.SAML2SignableToken;
import com.sap.security.saml2.lib.interfaces.assertions.SAML2NameID;

import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A SAML2 XML object with an ID, an issue instant and an issuer: either built in code and written
 * by generate (signed when sign was called), or read from received XML (kept as received, so that
 * its signature can be checked).
 */
public abstract class SAML2Token implements SAML2SignableToken {

	private final String namespace;
	private final String qualifiedName;
	private String xml;
	private Element element;
	private boolean parsed;
	private PrivateKey signingKey;
	private X509Certificate signingCertificate;
	private String digestAlgorithm;

	private String id;
	private String version = "2.0";
	private Date issueInstant;
	private SAML2NameID issuer;

	protected SAML2Token(String namespace, String qualifiedName, String id, Date issueInstant) {
		this.namespace = namespace;
		this.qualifiedName = qualifiedName;
		this.id = id;
		this.issueInstant = issueInstant;
	}

	/**
	 * A token read from received XML text; parse reads it.
	 */
	protected SAML2Token(String namespace, String qualifiedName, String xml) {
		this(namespace, qualifiedName, null, null);
		this.xml = xml;
	}

	/**
	 * A token read from an element of a received document; parse reads it.
	 */
	protected SAML2Token(String namespace, String qualifiedName, Element element) {
		this(namespace, qualifiedName, null, null);
		this.element = element;
	}

	public void parse() throws SAML2Exception {
		if (parsed || (xml == null && element == null)) {
			return;
		}
		if (element == null) {
			element = SAML2XML.parse(xml).getDocumentElement();
		}
		String localName = qualifiedName.substring(qualifiedName.indexOf(':') + 1);
		if (!namespace.equals(element.getNamespaceURI()) || !localName.equals(element.getLocalName())) {
			throw new SAML2Exception("Expected a SAML2 " + localName + " but got " + element.getLocalName());
		}
		id = SAML2XML.attribute(element, "ID");
		version = SAML2XML.attribute(element, "Version");
		issueInstant = SAML2XML.dateAttribute(element, "IssueInstant");
		Element issuerElement = SAML2XML.child(element, SAML2XML.NS_ASSERTION, "Issuer");
		issuer = issuerElement == null ? null : new SAML2NameID(issuerElement);
		read(element);
		parsed = true;
	}

	/**
	 * Reads the token's own content from its element.
	 */
	protected abstract void read(Element element) throws SAML2Exception;

	/**
	 * Writes the token's own content under its element, after the issuer.
	 */
	protected abstract void write(Document document, Element element) throws SAML2Exception;

	/**
	 * @return the element the token was read from, null for a token built in code
	 */
	public Element getElement() {
		return element;
	}

	public void sign(PrivateKey key) throws SAML2Exception {
		sign(key, null);
	}

	/**
	 * Signs the token when it is written, with the key; the certificate goes into the signature.
	 */
	public void sign(PrivateKey key, Certificate certificate) throws SAML2Exception {
		if (key == null) {
			throw new SAML2Exception("No key to sign with.");
		}
		this.signingKey = key;
		this.signingCertificate = certificate instanceof X509Certificate ? (X509Certificate) certificate : null;
	}

	/**
	 * @param digestAlgorithm the digest of the signature: a digest URI or a name such as SHA256
	 */
	public void setDigestAlgorithm(String digestAlgorithm) {
		this.digestAlgorithm = digestAlgorithm;
	}

	@Override
	public boolean isSigned() {
		return element != null ? SAML2XML.signatureOf(element) != null : signingKey != null;
	}

	/**
	 * Checks the token's own signature with a key.
	 */
	public void validateSignature(Key key) throws SAML2Exception {
		parse();
		if (element == null) {
			throw new SAML2Exception("Only a received SAML2 message has a signature to check.");
		}
		SAML2XML.verify(element, key);
	}

	/**
	 * @return false: a signature of an enclosing message is not checked for the tokens in it
	 */
	public boolean isParentSAML2TokenSignatureVerified() {
		return false;
	}

	/**
	 * @return the token as XML text
	 */
	public String generate() throws SAML2Exception {
		if (xml != null) {
			return xml;
		}
		if (element != null) {
			return SAML2XML.toString(element);
		}
		Document document = SAML2XML.newDocument();
		appendTo(document, document);
		return SAML2XML.toString(document);
	}

	public String getXMLRepresentation() {
		try {
			return generate();
		} catch (SAML2Exception e) {
			return null;
		}
	}

	/**
	 * Writes the token as the last child of a node of the document, signed when sign was called.
	 */
	public Element appendTo(Document document, Node parent) throws SAML2Exception {
		if (element != null) {
			Element copy = (Element) document.importNode(element, true);
			parent.appendChild(copy);
			return copy;
		}
		Element result = SAML2XML.element(document, namespace, qualifiedName);
		result.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + result.getPrefix(), namespace);
		result.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:saml", SAML2XML.NS_ASSERTION);
		SAML2XML.attribute(result, "ID", id);
		SAML2XML.attribute(result, "Version", version);
		SAML2XML.attribute(result, "IssueInstant", issueInstant);
		if (issuer != null) {
			issuer.appendTo(document, result, "saml:Issuer");
		}
		parent.appendChild(result);
		write(document, result);
		if (signingKey != null) {
			Node afterIssuer = issuer == null ? result.getFirstChild() : result.getFirstChild().getNextSibling();
			SAML2XML.sign(result, afterIssuer, signingKey, signingCertificate, digestAlgorithm);
		}
		return result;
	}

	public String getID() {
		return id;
	}

	public void setID(String id) {
		this.id = id;
	}

	public String getVersion() {
		return version;
	}

	public Date getIssueInstant() {
		return issueInstant;
	}

	public void setIssueInstant(Date issueInstant) {
		this.issueInstant = issueInstant;
	}

	public SAML2NameID getIssuer() {
		return issuer;
	}

	public void setIssuer(SAML2NameID issuer) {
		this.issuer = issuer;
	}

	@Override
	public String toString() {
		return getXMLRepresentation();
	}
}
