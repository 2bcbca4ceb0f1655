/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.bindings;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.common.SAML2Utils;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ProtocolToken;
import com.sap.security.saml2.lib.resources.SAML2ResourceBundle;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The HTTP-POST binding: messages travel as Base64 fields of a form that the browser submits by
 * itself (or by a button where scripts are off).
 */
public final class HTTPPostBinding {

	private HTTPPostBinding() {
	}

	/**
	 * @return the start of a page whose form posts to the action, up to its fields
	 */
	public static String getFormBeginning(String action, Locale locale) {
		return "<!DOCTYPE html>\n<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>"
				+ "<title>SAML 2.0</title></head><body onload=\"document.forms[0].submit()\">"
				+ "<form method=\"post\" action=\"" + encodeHTML(action) + "\">";
	}

	/**
	 * @return the end of the page begun by getFormBeginning
	 */
	public static String getFormEnding(Locale locale) {
		return "<noscript><input type=\"submit\" value=\""
				+ encodeHTML(SAML2ResourceBundle.getInstance().getResource("POST_BUTTON_CONTINUE", locale))
				+ "\"/></noscript></form></body></html>";
	}

	public static String generateRequestForm(String xml, String relayState, String destination, Locale locale) throws SAML2Exception {
		return generateForm("SAMLRequest", xml, relayState, destination, locale);
	}

	private static String generateForm(String name, String xml, String relayState, String destination, Locale locale)
			throws SAML2Exception {
		StringBuilder form = new StringBuilder(getFormBeginning(destination, locale));
		form.append(field(name, SAML2Utils.encodeBase64AsString(xml)));
		if (relayState != null) {
			form.append(field("RelayState", relayState));
		}
		return form.append(getFormEnding(locale)).toString();
	}

	/**
	 * @return the page that posts a response to its destination
	 */
	public static String generateResponseForm(SAML2ProtocolToken token, String relayState, Locale locale) throws SAML2Exception {
		return generateForm("SAMLResponse", token.generate(), relayState, token.getDestination(), locale);
	}

	private static String field(String name, String value) {
		return "<input type=\"hidden\" name=\"" + encodeHTML(name) + "\" value=\"" + encodeHTML(value) + "\"/>";
	}

	public static void sendSAML2Response(HttpServletRequest request, HttpServletResponse response, SAML2ProtocolToken token,
			String relayState) throws SAML2Exception, IOException {
		sendHTMLForm(response, generateResponseForm(token, relayState, request.getLocale()));
	}

	public static void sendHTMLForm(HttpServletResponse response, String page) throws IOException {
		response.setContentType("text/html; charset=utf-8");
		for (Map.Entry<String, String> header : getCacheControlHeaders().entrySet()) {
			response.setHeader(header.getKey(), header.getValue());
		}
		response.getWriter().print(page);
		response.flushBuffer();
	}

	/**
	 * @return the headers that keep a SAML2 page out of caches
	 */
	public static Map<String, String> getCacheControlHeaders() {
		Map<String, String> headers = new LinkedHashMap<String, String>();
		headers.put("Cache-Control", "no-cache, no-store");
		headers.put("Pragma", "no-cache");
		return headers;
	}

	public static String extractSAMLRelayState(HttpServletRequest request) {
		return request.getParameter("RelayState");
	}

	/**
	 * @return the XML of the posted SAMLRequest
	 */
	public static String extractSAMLRequest(HttpServletRequest request) throws SAML2Exception {
		return extract(request, "SAMLRequest");
	}

	/**
	 * @return the XML of the posted SAMLResponse
	 */
	public static String extractSAMLResponse(HttpServletRequest request) throws SAML2Exception {
		return extract(request, "SAMLResponse");
	}

	/**
	 * @return the posted artifact
	 */
	public static String extractSAMLart(HttpServletRequest request) throws SAML2Exception {
		String artifact = request.getParameter("SAMLart");
		if (artifact == null) {
			throw new SAML2Exception("The request carries no SAMLart.");
		}
		return artifact;
	}

	private static String extract(HttpServletRequest request, String name) throws SAML2Exception {
		String value = request.getParameter(name);
		if (value == null) {
			throw new SAML2Exception("The request carries no " + name + ".");
		}
		return SAML2Utils.decodeBase64AsString(value);
	}

	/**
	 * @return the text with the characters that mean something in HTML written as entities
	 */
	public static String encodeHTML(String text) {
		return text == null ? null
				: text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
