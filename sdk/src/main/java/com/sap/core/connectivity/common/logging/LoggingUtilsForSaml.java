package com.sap.core.connectivity.common.logging;

import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Collection of utility methods to log SAML-specific stuff.
 */
public class LoggingUtilsForSaml {

	/**
	 * Elements whose content proves or hides the assertion and must not be logged as it is.
	 */
	private static final String[] SENSITIVE_ELEMENTS = { "SignatureValue", "DigestValue", "X509Certificate", "CipherValue" };

	/**
	 * Prepares a SAML assertion for logging: the assertion's XML, plain or Base64 encoded, with the
	 * values of its signature, digests, certificates and ciphers obfuscated.<br>
	 * The actual logging must be done on the caller side.
	 * 
	 * @param samlToken
	 *            SAML assertion to be logged.<br>
	 *            May be <code>null</code>.
	 * @return The obfuscated assertion, or the very same instance that was given if it is no SAML
	 *         assertion (Java <code>null</code> if the input was <code>null</code>).
	 */
	public static String prepareSamlTokenForLogging(String samlToken) {
		if (samlToken == null) {
			return null;
		}
		try {
			String xml = samlToken.trim();
			if (!xml.startsWith("<")) {
				xml = new String(Base64.getMimeDecoder().decode(xml), StandardCharsets.UTF_8);
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			Document assertion = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
			if (!"Assertion".equals(assertion.getDocumentElement().getLocalName())) {
				return samlToken;
			}
			for (String sensitiveElement : SENSITIVE_ELEMENTS) {
				NodeList values = assertion.getElementsByTagNameNS("*", sensitiveElement);
				for (int i = 0; i < values.getLength(); i++) {
					values.item(i).setTextContent(LoggingUtils.prepareSensitiveStringForLogging(values.item(i).getTextContent().trim()));
				}
			}
			StringWriter result = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(assertion), new StreamResult(result));
			return result.toString();
		} catch (Exception e) {
			// Like the JWT variant, this is tried on tokens of any format: one that cannot be read
			// as an assertion is returned as it was given.
		}
		return samlToken;
	}
}
