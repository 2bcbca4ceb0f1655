/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.lib.bindings;

import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.interfaces.bindings.RedirectPayloadDeflate;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * The HTTP-Redirect binding: messages travel in the query of a redirect.
 */
public final class HTTPRedirectBindingDeflate {

	private HTTPRedirectBindingDeflate() {
	}

	/**
	 * @return the location with the payload's query added
	 */
	public static String generateRedirectLocationURL(String location, RedirectPayloadDeflate payload) throws SAML2Exception {
		if (location == null) {
			throw new SAML2Exception("No location to send the SAML2 message to.");
		}
		return location + (location.indexOf('?') < 0 ? '?' : '&') + payload.toQueryString();
	}

	public static void redirect(HttpServletResponse response, String location, RedirectPayloadDeflate payload) throws SAML2Exception {
		try {
			response.sendRedirect(generateRedirectLocationURL(location, payload));
		} catch (IOException e) {
			throw new SAML2Exception("Could not redirect to " + location, e);
		}
	}

	/**
	 * @return the payload of the request's query, null when it carries no SAML2 message
	 */
	public static RedirectPayloadDeflate extractRedirectPayload(HttpServletRequest request) throws SAML2Exception {
		return RedirectPayloadDeflate.fromQueryString(request.getQueryString());
	}
}
