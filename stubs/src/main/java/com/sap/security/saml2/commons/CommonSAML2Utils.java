/*
 * Stand-in for the SAML2 library (com.sap.security.saml2, not published): only the members the kit
 * calls.
 */
package com.sap.security.saml2.commons;

import com.sap.security.saml2.cfg.enums.SAML2Binding;
import com.sap.security.saml2.cfg.interfaces.read.SAML2LocalProvider;
import com.sap.security.saml2.lib.common.SAML2Exception;
import com.sap.security.saml2.lib.interfaces.protocols.SAML2ProtocolToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;

import javax.security.auth.callback.CallbackHandler;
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
	 * @return the URL with the parameter (all its occurrences) left out of its query
	 */
	public static String removeQueryStringParameter(String url, String name) {
		int question = url.indexOf('?');
		if (question < 0) {
			return url;
		}
		StringBuilder result = new StringBuilder(url.substring(0, question));
		char separator = '?';
		for (String pair : url.substring(question + 1).split("&")) {
			if (!pair.equals(name) && !pair.startsWith(name + "=")) {
				result.append(separator).append(pair);
				separator = '&';
			}
		}
		return result.toString();
	}

	/**
	 * @return the binding of a URI or short name (e.g. HTTP-POST)
	 */
	public static SAML2Binding getBindingFromAlias(String alias) throws SAML2Exception {
		SAML2Binding binding = SAML2Binding.fromName(alias);
		if (binding == null) {
			throw new SAML2Exception("Unknown SAML2 binding: " + alias);
		}
		return binding;
	}

	/**
	 * @return the URL's port, the protocol's default when it names none
	 */
	public static int getPortFromUrl(URL url) {
		return url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
	}

	/**
	 * The salt check ties automatic account creation to the form the server sent. This stand-in
	 * keeps no salt, so the check fails and automatic account creation is refused.
	 */
	public static boolean checkSalt(CallbackHandler callbackHandler) {
		return false;
	}

	/**
	 * @return whether logon tickets are issued to back-end systems for the user: for any named user
	 */
	public static boolean shouldIssueTokensToBackendSystems(String user) {
		return user != null;
	}

	public static String getIssuedAuthenticationRequestString(AuditData data) {
		return audit("Issued authentication request", data, null);
	}

	public static String getIssuedLogoutRequestAuditString(AuditData data, String user) {
		return audit("Issued logout request", data, user);
	}

	public static String getIssuedLogoutResponseAuditString(AuditData data) {
		return audit("Issued logout response", data, null);
	}

	public static String getRejectedLogoutRequestAuditString(AuditData data, String reason) {
		return audit("Rejected logout request (" + reason + ")", data, null);
	}

	public static String getAcceptedLogoutRequestAuditString(AuditData data, String user) {
		return audit("Accepted logout request", data, user);
	}

	public static String getReceivedLogoutResponseAuditString(AuditData data) {
		return audit("Received logout response", data, null);
	}

	public static String toAuditString(AuditData data) {
		return audit("Received assertion", data, null);
	}

	private static String audit(String what, AuditData data, String user) {
		StringBuilder text = new StringBuilder(what);
		SAML2ProtocolToken message = data.getSaml2ResponseBase() != null ? data.getSaml2ResponseBase()
				: data.getLogoutRequest() != null ? data.getLogoutRequest() : data.getSaml2AuthnRequest();
		if (message != null) {
			text.append(" ").append(message.getID()).append(" issued by ").append(message.getIssuer());
			text.append(" to ").append(message.getDestination());
		}
		if (data.getAssertion() != null) {
			text.append(", assertion ").append(data.getAssertion().getID()).append(" of ")
					.append(data.getAssertion().getSubjectNameID());
		}
		if (user != null) {
			text.append(", user ").append(user);
		}
		return text.append(data.isSigned() || data.isSignedOnBindingLevel() ? ", signed" : "").toString();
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
