/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons;

import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalProvider;
import com.sap.security.saml2.lib.common.SAML2Exception;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public final class CommonSAML2Utils {

	private CommonSAML2Utils() {
	}

	/**
	 * @return the part of the endpoint's path after the servlet, naming the provider (e.g.
	 *         /account/tenant), null when there is none
	 */
	public static String getProviderName(HttpServletRequest request) {
		return request.getPathInfo();
	}

	/**
	 * Answers with an HTTP error, unless the response is already committed.
	 */
	public static void endpointSendError(HttpServletResponse response, int code, String message) {
		if (!response.isCommitted()) {
			try {
				response.sendError(code, message);
			} catch (IOException e) {
				// the client is gone
			}
		}
	}

	/**
	 * Checks that a message's issue instant lies within the provider's clock skew of now.
	 */
	public static void checkIssueInstant(Date issueInstant, SAML2LocalProvider provider) throws SAML2Exception {
		if (issueInstant == null) {
			throw new SAML2Exception("The SAML2 message has no issue instant.");
		}
		long skew = provider.getClockSkewToleranceInSeconds() * 1000L;
		long now = System.currentTimeMillis();
		if (issueInstant.getTime() > now + skew || issueInstant.getTime() < now - skew) {
			throw new SAML2Exception("The SAML2 message was issued at " + issueInstant + ", outside the accepted clock skew.");
		}
	}

	/**
	 * @return the URL with the parameter (URL-encoded) added to its query
	 */
	public static String addQueryStringParameter(String name, String value, String url) {
		try {
			return url + (url.indexOf('?') < 0 ? '?' : '&') + name + '=' + URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
