/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.bindings;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2XML;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2LogoutRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ManageNameIDRequest;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ProtocolToken;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.w3c.dom.Element;

/**
 * The SOAP binding: messages in the body of a SOAP 1.1 envelope, over the back channel.
 */
public final class SOAPHTTPBinding {

	private static final String NS_SOAP = "http://schemas.xmlsoap.org/soap/envelope/";

	private SOAPHTTPBinding() {
	}

	/**
	 * @return the request in the body of the posted envelope (a SAML2LogoutRequest or
	 *         SAML2ManageNameIDRequest), parsed
	 */
	public static SAML2ProtocolToken extractSAMLRequest(HttpServletRequest request) throws SAML2Exception {
		try {
			byte[] body = request.getInputStream().readNBytes(
					com.sap.security.saml2.lib.common.SAML2Configuration.getInstance().getMaxHTTPContentLength());
			Element envelope = SAML2XML.parse(new String(body, StandardCharsets.UTF_8)).getDocumentElement();
			Element message = firstElement(SAML2XML.child(envelope, NS_SOAP, "Body"));
			if (message == null) {
				throw new SAML2Exception("The SOAP message has no body.");
			}
			String xml = SAML2XML.toString(message);
			SAML2ProtocolToken token = "ManageNameIDRequest".equals(message.getLocalName()) ? new SAML2ManageNameIDRequest(xml)
					: new SAML2LogoutRequest(xml);
			token.parse();
			return token;
		} catch (IOException e) {
			throw new SAML2Exception("Could not read the SOAP message", e);
		}
	}

	private static Element firstElement(Element parent) {
		if (parent == null) {
			return null;
		}
		for (org.w3c.dom.Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element) {
				return (Element) node;
			}
		}
		return null;
	}

	public static void writeSuccessfulSOAPResponse(HttpServletResponse response, String xml) throws SAML2Exception {
		write(response, 200, xml);
	}

	public static void writeFaultSOAPResponse(HttpServletResponse response, String faultCode, String message)
			throws SAML2Exception {
		write(response, 500, "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Server</faultcode><faultstring>"
				+ HTTPPostBinding.encodeHTML(message) + "</faultstring><detail>" + HTTPPostBinding.encodeHTML(faultCode)
				+ "</detail></SOAP-ENV:Fault>");
	}

	private static void write(HttpServletResponse response, int status, String body) throws SAML2Exception {
		try {
			response.setStatus(status);
			response.setContentType("text/xml; charset=utf-8");
			response.getWriter().print("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + NS_SOAP + "\"><SOAP-ENV:Body>" + body
					+ "</SOAP-ENV:Body></SOAP-ENV:Envelope>");
			response.flushBuffer();
		} catch (IOException e) {
			throw new SAML2Exception("Could not write the SOAP message", e);
		}
	}
}
