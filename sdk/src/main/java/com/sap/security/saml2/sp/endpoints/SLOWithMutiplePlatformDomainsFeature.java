/*
 * Drives single logout across several platform domains by moving the request from one domain's
 * authn host to the next with 307 redirects. isApplicableFor gates the feature: the domain list
 * must be configured, the request must carry a RelayState with no cookie of that name, and the
 * chain must not have reached the last domain. redirectToNextPlatformDomain resolves the current
 * hop, the starting domain and the following hop. It then checks all three against the list and
 * writes the Location header.
 */
package com.sap.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
import com.sap.security.saml2.commons.exceptions.SAML2EndpointException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SLOWithMutiplePlatformDomainsFeature {

	private static final Logger logger = LoggerFactory.getLogger(SLOWithMutiplePlatformDomainsFeature.class);
	private MultiplePlatformDomains multiplePlatformDomains;
	private MultiplePlatformDomainsParams multiplePlatformDomainsParams;

	/**
	 * Both helpers share one params instance, so the domain logic reads the nextDomain parameter
	 * the same way this class does.
	 */
	public SLOWithMutiplePlatformDomainsFeature() {
		this.multiplePlatformDomainsParams = new MultiplePlatformDomainsParams();
		this.multiplePlatformDomains = new MultiplePlatformDomains(multiplePlatformDomainsParams);
	}

	/**
	 * areNotConfigured comes first because the later checks can split the property value, which
	 * fails when it is unset.
	 */
	public boolean isApplicableFor(final HttpServletRequest request) {
		if (multiplePlatformDomains.areNotConfigured()) {
			return false;
		}

		if (multiplePlatformDomainsParams.relayStateCookieIsMissing(request)) {
			if (multiplePlatformDomains.hasMoreDomainsToCheck(request)) {
				return true;
			}
		}

		return false;
	}

	public void redirectToNextPlatformDomain(HttpServletRequest request, HttpServletResponse response)
			throws SAML2EndpointException {

		// The incoming query string is kept, and the hop parameters are appended after it.
		String requestURI = request.getRequestURI();
		String queryString = request.getQueryString();

		if (queryString != null) {
			requestURI = new StringBuilder(requestURI).append("?").append(queryString).toString();
		}

		logger.debug("Request URI: [{}].", requestURI);

		String platformDomain = multiplePlatformDomainsParams.getNextPlatformDomainFrom(request);
		if (platformDomain == null) {
			// initial request
			platformDomain = multiplePlatformDomains.resolveFirstPlatformDomainByServerName(request.getServerName());
		}

		logger.debug("Resolved platform domain: [{}].", platformDomain);

		String initialPlatformDomain = multiplePlatformDomainsParams.getInitialPlatformDomainFrom(request);
		// resolveCurrentPlatformDomainByServerName throws when the server name contains no entry,
		// so no redirect is written.
		if (initialPlatformDomain == null) {
			// initial request
			initialPlatformDomain = multiplePlatformDomains.resolveCurrentPlatformDomainByServerName(request.getServerName());
		}

		logger.debug("Resolved initial platform domain: [{}].", initialPlatformDomain);

		String nextPlatformDomain = multiplePlatformDomains.findPlatformDomainAfterTheGivenOne(platformDomain);

		logger.debug("Next platform domain: [{}].", nextPlatformDomain);

		String locationURL = constructNextPlatformDomainURL(platformDomain, requestURI, nextPlatformDomain, initialPlatformDomain);

		logger.debug("Request will be redirected to: [{}].", locationURL);

		// Status 307 tells the client to repeat the request with the same method and body at the
		// new location.
		response.setStatus(307);
		response.setHeader("Location", locationURL);
	}

	/**
	 * All three domains must be exact list entries before any of them is used. The target host is
	 * always authn. followed by platformDomain.
	 */
	private String constructNextPlatformDomainURL(String platformDomain, String requestURI, String nextPlatformDomain, String initialPlatformDomain) throws SAML2EndpointException  {
		if (multiplePlatformDomains.doesNotContainDomain(platformDomain)) {
			throw new SAML2EndpointException("Resolved platform domain is not in the list of trusted service domains.");
		}

		if (multiplePlatformDomains.doesNotContainDomain(nextPlatformDomain)) {
			throw new SAML2EndpointException("Next platform domain is not in the list of trusted service domains.");
		}

		if (multiplePlatformDomains.doesNotContainDomain(initialPlatformDomain)) {
			throw new SAML2EndpointException("Initial platform domain is not in the list of trusted service domains.");
		}

		requestURI = multiplePlatformDomainsParams.appendNextPlatformDomainQueryParameterToRequestURIWithGivenValue(requestURI, nextPlatformDomain);
		requestURI = multiplePlatformDomainsParams.appendInitialPlatformDomainQueryParameterToRequestURIWithGivenValue(requestURI, initialPlatformDomain);

		return new StringBuilder("https://authn.").
				append(platformDomain).
				append(requestURI).
				toString();
	}

}
