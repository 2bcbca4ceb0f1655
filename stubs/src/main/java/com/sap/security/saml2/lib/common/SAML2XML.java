/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): the stand-in's own XML
 * helpers, with the JDK's XML, XML-signature and deflate APIs.
 */
package com.sap.security.saml2.lib.common;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

import javax.xml.XMLConstants;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class SAML2XML {

	public static final String NS_ASSERTION = "urn:oasis:names:tc:SAML:2.0:assertion";
	public static final String NS_PROTOCOL = "urn:oasis:names:tc:SAML:2.0:protocol";
	public static final String NS_METADATA = "urn:oasis:names:tc:SAML:2.0:metadata";
	public static final String NS_DSIG = XMLSignature.XMLNS;
	public static final String SUCCESS = "urn:oasis:names:tc:SAML:2.0:status:Success";

	private SAML2XML() {
	}

	public static Document newDocument() throws SAML2Exception {
		return builder().newDocument();
	}

	/**
	 * Parses XML text; document type declarations are refused.
	 */
	public static Document parse(String xml) throws SAML2Exception {
		try {
			return builder().parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			throw new SAML2Exception("Could not parse the SAML2 message: " + e.getMessage(), e);
		}
	}

	private static DocumentBuilder builder() throws SAML2Exception {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setExpandEntityReferences(false);
			return factory.newDocumentBuilder();
		} catch (Exception e) {
			throw new SAML2Exception("No XML parser", e);
		}
	}

	public static String toString(Node node) throws SAML2Exception {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			StringWriter out = new StringWriter();
			transformer.transform(new DOMSource(node), new StreamResult(out));
			return out.toString();
		} catch (Exception e) {
			throw new SAML2Exception("Could not write the SAML2 message", e);
		}
	}

	public static Element element(Document document, String namespace, String qualifiedName) {
		return document.createElementNS(namespace, qualifiedName);
	}

	public static Element element(Document document, Element parent, String namespace, String qualifiedName, String text) {
		Element element = element(document, namespace, qualifiedName);
		if (text != null) {
			element.setTextContent(text);
		}
		parent.appendChild(element);
		return element;
	}

	public static void attribute(Element element, String name, Object value) {
		if (value instanceof Date) {
			element.setAttribute(name, format((Date) value));
		} else if (value != null) {
			element.setAttribute(name, value.toString());
		}
	}

	/**
	 * @return the attribute's value, null when absent
	 */
	public static String attribute(Element element, String name) {
		return element.hasAttribute(name) ? element.getAttribute(name) : null;
	}

	public static Date dateAttribute(Element element, String name) throws SAML2Exception {
		String value = attribute(element, name);
		try {
			return value == null ? null : Date.from(Instant.parse(value));
		} catch (DateTimeParseException e) {
			throw new SAML2Exception("Bad time in attribute " + name + ": " + value, e);
		}
	}

	public static String format(Date date) {
		return date.toInstant().truncatedTo(ChronoUnit.SECONDS).toString();
	}

	public static List<Element> children(Element parent, String namespace, String localName) {
		List<Element> result = new ArrayList<Element>();
		if (parent == null) {
			return result;
		}
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element && namespace.equals(node.getNamespaceURI()) && localName.equals(node.getLocalName())) {
				result.add((Element) node);
			}
		}
		return result;
	}

	public static Element child(Element parent, String namespace, String localName) {
		List<Element> children = children(parent, namespace, localName);
		return children.isEmpty() ? null : children.get(0);
	}

	public static String text(Element element) {
		return element == null ? null : element.getTextContent().trim();
	}

	/**
	 * @return the XML-signature algorithm URI for a key and a digest (a digest URI or a name such as
	 *         SHA256)
	 */
	public static String signatureAlgorithm(Key key, String digest) {
		String name = digest == null ? "sha256" : digest.substring(digest.lastIndexOf('#') + 1).toLowerCase().replace("-", "");
		if (!name.startsWith("sha")) {
			name = "sha256";
		}
		String keyAlgorithm = key == null ? "RSA" : key.getAlgorithm();
		if ("DSA".equals(keyAlgorithm)) {
			return "sha1".equals(name) ? SignatureMethod.DSA_SHA1 : SignatureMethod.DSA_SHA256;
		}
		if ("EC".equals(keyAlgorithm)) {
			return "http://www.w3.org/2001/04/xmldsig-more#ecdsa-" + name;
		}
		return "sha1".equals(name) ? SignatureMethod.RSA_SHA1 : "http://www.w3.org/2001/04/xmldsig-more#rsa-" + name;
	}

	public static String digestMethod(String signatureAlgorithm) {
		if (signatureAlgorithm.endsWith("sha1")) {
			return DigestMethod.SHA1;
		}
		if (signatureAlgorithm.endsWith("sha512")) {
			return DigestMethod.SHA512;
		}
		return DigestMethod.SHA256;
	}

	/**
	 * Signs an element of a document (enveloped signature over the element's ID, exclusive
	 * canonicalization); the signature goes before the given sibling, or last.
	 */
	public static void sign(Element element, Node nextSibling, PrivateKey key, X509Certificate certificate, String digest)
			throws SAML2Exception {
		try {
			String id = element.getAttribute("ID");
			element.setIdAttribute("ID", true);
			XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
			String algorithm = signatureAlgorithm(key, digest);
			List<Transform> transforms = new ArrayList<Transform>();
			transforms.add(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null));
			transforms.add(factory.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null));
			Reference reference = factory.newReference("#" + id, factory.newDigestMethod(digestMethod(algorithm), null), transforms,
					null, null);
			SignedInfo signedInfo = factory.newSignedInfo(
					factory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
					factory.newSignatureMethod(algorithm, null), Collections.singletonList(reference));
			KeyInfo keyInfo = null;
			if (certificate != null) {
				KeyInfoFactory keyInfoFactory = factory.getKeyInfoFactory();
				keyInfo = keyInfoFactory.newKeyInfo(
						Collections.singletonList(keyInfoFactory.newX509Data(Collections.singletonList(certificate))));
			}
			DOMSignContext context = nextSibling == null ? new DOMSignContext(key, element)
					: new DOMSignContext(key, element, nextSibling);
			context.setDefaultNamespacePrefix("ds");
			factory.newXMLSignature(signedInfo, keyInfo).sign(context);
		} catch (Exception e) {
			throw new SAML2Exception("Could not sign the SAML2 message: " + e.getMessage(), e);
		}
	}

	/**
	 * @return the signature element directly under the element, null when it is not signed
	 */
	public static Element signatureOf(Element element) {
		return child(element, NS_DSIG, "Signature");
	}

	/**
	 * Checks the element's own enveloped signature with the key: the signature must cover exactly
	 * this element (its ID) and be valid.
	 */
	public static void verify(Element element, Key key) throws SAML2Exception {
		Element signature = signatureOf(element);
		if (signature == null) {
			throw new SAML2Exception("The SAML2 message <" + element.getLocalName() + "> is not signed.");
		}
		try {
			markIds(element.getOwnerDocument().getDocumentElement());
			DOMValidateContext context = new DOMValidateContext(key, signature);
			XMLSignature xmlSignature = XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context);
			List<?> references = xmlSignature.getSignedInfo().getReferences();
			if (references.size() != 1 || !("#" + element.getAttribute("ID")).equals(((Reference) references.get(0)).getURI())) {
				throw new SAML2Exception("The signature does not cover the signed SAML2 message.");
			}
			if (!xmlSignature.validate(context)) {
				throw new SAML2Exception("The signature of the SAML2 message <" + element.getLocalName() + "> is not valid.");
			}
		} catch (SAML2Exception e) {
			throw e;
		} catch (Exception e) {
			throw new SAML2Exception("Could not check the signature of the SAML2 message: " + e.getMessage(), e);
		}
	}

	private static void markIds(Element element) {
		if (element.hasAttribute("ID")) {
			element.setIdAttribute("ID", true);
		}
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			if (children.item(i) instanceof Element) {
				markIds((Element) children.item(i));
			}
		}
	}

	/**
	 * DEFLATE without header, as the HTTP-Redirect binding sends messages.
	 */
	public static byte[] deflate(String text) {
		Deflater deflater = new Deflater(Deflater.DEFLATED, true);
		deflater.setInput(text.getBytes(StandardCharsets.UTF_8));
		deflater.finish();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		while (!deflater.finished()) {
			out.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		return out.toByteArray();
	}

	public static String inflate(byte[] data) throws SAML2Exception {
		Inflater inflater = new Inflater(true);
		inflater.setInput(data);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			while (!inflater.finished()) {
				int count = inflater.inflate(buffer);
				if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
					break;
				}
				out.write(buffer, 0, count);
				if (out.size() > SAML2Configuration.getInstance().getMaxHTTPContentLength()) {
					throw new SAML2Exception("The SAML2 message is too large.");
				}
			}
		} catch (DataFormatException e) {
			throw new SAML2Exception("The SAML2 message is not deflated.", e);
		} finally {
			inflater.end();
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}
}
