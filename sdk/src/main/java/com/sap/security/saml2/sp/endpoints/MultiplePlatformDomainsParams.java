/*
 * Reads and writes the query parameters that carry state between redirect hops across platform
 * domains: the next and initial domain, the relay state, a resolved SLO cookie value and the
 * original application URL. Every append method goes through one helper that adds a single
 * key=value pair to a request URI. relayStateCookieIsMissing compares the RelayState parameter
 * with the request's cookie names.
 */
package com.sap.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.utils.servlet.http.Cookie;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiplePlatformDomainsParams {

	private static final Logger logger = LoggerFactory.getLogger(MultiplePlatformDomainsParams.class);
	/**
	 * These names are shared by the readers and the append methods, so a URL written on one hop is
	 * read with the same name on the next.
	 */
	private static final String NEXT_PLATFORM_DOMAIN_PARAMETER_NAME = "nextDomain";
	private static final String SAML2_RELAY_STATE_PARAMETER_NAME = "RelayState";
	private static final String RESOLVED_SLO_COOKIE_PARAMETER_NAME = "resolvedSLOCookie";
	private static final String INITIAL_PLATFORM_DOMAIN_PARAMETER_NAME = "initialPlatformDomain";
	private static final String ORIGNAL_APPLICATION_URL_PARAMETER_NAME = "originalApplicationURL";

	public String getInitialPlatformDomainFrom(HttpServletRequest request) {
		return request.getParameter(INITIAL_PLATFORM_DOMAIN_PARAMETER_NAME);
	}

	public String getNextPlatformDomainFrom(HttpServletRequest request) {
		return request.getParameter(NEXT_PLATFORM_DOMAIN_PARAMETER_NAME);
	}

	public String getRelayStateFrom(HttpServletRequest request) {
		return request.getParameter(SAML2_RELAY_STATE_PARAMETER_NAME);
	}
	
	public String getOriginalApplicationURLFrom(HttpServletRequest request) {
		return request.getParameter(ORIGNAL_APPLICATION_URL_PARAMETER_NAME);
	}

	public String appendNextPlatformDomainQueryParameterToRequestURIWithGivenValue(String requestURI, String nextPlatformDomainParameterValue) {
		return appendGivenParametersToQueryOfRequestURI(requestURI, NEXT_PLATFORM_DOMAIN_PARAMETER_NAME, nextPlatformDomainParameterValue);
	}

	/**
	 * Ensures a leading slash, then joins with & if the URI already has a query and ? otherwise.
	 * For example, x with nextDomain=d2 gives /x?nextDomain=d2. Appending initialPlatformDomain=d1
	 * to that result gives /x?nextDomain=d2&initialPlatformDomain=d1.
	 */
	private String appendGivenParametersToQueryOfRequestURI(String requestURI, String key, String value) {
		if (!requestURI.startsWith("/")) {
			requestURI = new StringBuilder("/").append(requestURI).toString();
		}

		if (requestURI.contains("?")) {
			requestURI = new StringBuilder(requestURI).
					append("&").
					append(key).
					append("=").
					append(value).
					toString();
		} else {
			requestURI = new StringBuilder(requestURI).
					append("?").
					append(key).
					append("=").
					append(value).
					toString();
		}
		return requestURI;
	}

	public String appendInitialPlatformDomainQueryParameterToRequestURIWithGivenValue(String requestURI, String initialPlatformDomainParameterValue) {
		return appendGivenParametersToQueryOfRequestURI(requestURI, INITIAL_PLATFORM_DOMAIN_PARAMETER_NAME, initialPlatformDomainParameterValue);
	}

	public String appendResolvedSLOCookieQueryParameterToRequestURIWithGivenValue(String requestURI, String resolvedSLOCookieParameterValue) {
		return appendGivenParametersToQueryOfRequestURI(requestURI, RESOLVED_SLO_COOKIE_PARAMETER_NAME, resolvedSLOCookieParameterValue);
	}
	
	public String appendOriginalApplicationURLQueryParameterToRequestURIWithGivenValue(String requestURI, String resolvedSLOCookieParameterValue) {
		return appendGivenParametersToQueryOfRequestURI(requestURI, ORIGNAL_APPLICATION_URL_PARAMETER_NAME, resolvedSLOCookieParameterValue);
	}

	/**
	 * True only when a RelayState parameter is present and no cookie is named after its value.
	 * Without a RelayState parameter it returns false, so an absent parameter never counts as a
	 * missing cookie.
	 */
	public boolean relayStateCookieIsMissing(HttpServletRequest request) {
		String relayState = getRelayStateFrom(request);

		if (relayState == null) {
			logger.debug("Relay state was not given in the request.");
			return false;
		}

		logger.debug("Relay state was found in the request: [{}].", relayState);

		// A null cookie array means no cookie can match, so the relay state cookie counts as
		// missing.
		Cookie[] cookies = request.getCookies();
		if (cookies == null) {
			logger.debug("There were no cookies in the request.");
			return true;
		}

		// Cookie names are compared exactly and case-sensitively with the relay state value; the
		// first match ends the search.
		for (Cookie cookie : cookies) {
			if (relayState.equals(cookie.getName())) {
				return false;
			}
		}

		logger.debug("Relay state cookie was not found in the request.");

		return true;
	}

	/**
	 * Reads the value written by appendResolvedSLOCookieQueryParameterToRequestURIWithGivenValue
	 * under the same parameter name.
	 */
	public String getSLOCookieValueFrom(HttpServletRequest request) {
		return request.getParameter(RESOLVED_SLO_COOKIE_PARAMETER_NAME);
	}

}
