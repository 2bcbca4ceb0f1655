/*
 * Runs single sign-on across several platform domains with 307 redirects between the authn hosts
 * of the configured domains. isApplicableFor starts or continues the chain only when four things
 * hold: the list is configured, no originalApplicationURL parameter is present, a RelayState is
 * given without a matching cookie, and domains remain. Each hop carries nextDomain and
 * initialPlatformDomain. Once an application URL is resolved,
 * redirectToOriginalPlatformDomainWithResolvedApplicationURL sends the request back to the initial
 * domain with originalApplicationURL. The presence of that parameter makes isApplicableFor return
 * false there, which ends the chain.
 */
package com.sap.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.core.jpaas.security.utils.servlet.http.HttpServletResponse;
import com.sap.security.saml2.commons.exceptions.SAML2EndpointException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SSO across multiple platform domains feature
 *
 */
public class SSOWithMultiplePlatformDomainsFeature {

	private static final Logger logger = LoggerFactory.getLogger(SSOWithMultiplePlatformDomainsFeature.class);
	private MultiplePlatformDomains multiplePlatformDomains;
	private MultiplePlatformDomainsParams multiplePlatformDomainsParams;

	/**
	 * Shares one params instance with the domain helper, so both read the hop parameters the same
	 * way.
	 */
	public SSOWithMultiplePlatformDomainsFeature() {
		this.multiplePlatformDomainsParams = new MultiplePlatformDomainsParams();
		this.multiplePlatformDomains = new MultiplePlatformDomains(multiplePlatformDomainsParams);
	}

	public boolean isApplicableFor(final HttpServletRequest request) {
		if (multiplePlatformDomains.areNotConfigured()) {
			return false;
		}

		// This check comes before the relay state check, so a request returning with a resolved
		// application URL is not sent around the chain again.
		String originalApplicationURL = getOriginalApplicationURLFrom(request);
		if (originalApplicationURL != null) {
			logger.debug("Original application URL was given in the request, so there is no need of multiple platform domains feature.");
			return false;
		}

		if (multiplePlatformDomainsParams.relayStateCookieIsMissing(request)) {
			if (multiplePlatformDomains.hasMoreDomainsToCheck(request)) {
				return true;
			}
		}

		return false;
	}

	public String getOriginalApplicationURLFrom(HttpServletRequest request) {
		return multiplePlatformDomainsParams.getOriginalApplicationURLFrom(request);
	}

	public void redirectToNextPlatformDomain(HttpServletRequest request, HttpServletResponse response)
			throws SAML2EndpointException {

		String requestURI = request.getRequestURI();
		String queryString = request.getQueryString();

		if (queryString != null) {
			requestURI = new StringBuilder(requestURI).append("?").append(queryString).toString();
		}

		logger.debug("Request URI: [{}].", requestURI);

		String platformDomain = multiplePlatformDomainsParams.getNextPlatformDomainFrom(request);
		// This fallback applies only on the first hop; later hops read the value carried in the
		// query.
		if (platformDomain == null) {
			// initial request
			platformDomain = multiplePlatformDomains.resolveFirstPlatformDomainByServerName(request.getServerName());
		}

		logger.debug("Resolved platform domain: [{}].", platformDomain);

		String initialPlatformDomain = multiplePlatformDomainsParams.getInitialPlatformDomainFrom(request);
		// Throws SAML2EndpointException when the server name contains no list entry.
		if (initialPlatformDomain == null) {
			// initial request
			initialPlatformDomain = multiplePlatformDomains.resolveCurrentPlatformDomainByServerName(request.getServerName());
		}

		logger.debug("Resolved initial platform domain: [{}].", initialPlatformDomain);

		String nextPlatformDomain = multiplePlatformDomains.findPlatformDomainAfterTheGivenOne(platformDomain);

		logger.debug("Next platform domain: [{}].", nextPlatformDomain);

		String locationURL = constructNextPlatformDomainURL(platformDomain, requestURI, nextPlatformDomain, initialPlatformDomain);

		logger.debug("Request will be redirected to: [{}].", locationURL);

		response.setStatus(307);
		response.setHeader("Location", locationURL);
	}

	/**
	 * Rejects any of the three domains that is not an exact list entry, so only configured domains
	 * end up in the authn. host name.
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

	/**
	 * Redirects to the authn host of the initialPlatformDomain parameter and appends the
	 * application URL as originalApplicationURL. Only getRequestURI is used, so the incoming query
	 * string is dropped. If the parameter is absent, the null domain is not found in the list and
	 * SAML2EndpointException is thrown.
	 */
	public void redirectToOriginalPlatformDomainWithResolvedApplicationURL(HttpServletRequest request, HttpServletResponse response, String applicationURL)
			throws SAML2EndpointException {

		String requestURI = request.getRequestURI();
		String initialPlatformDomain = multiplePlatformDomainsParams.getInitialPlatformDomainFrom(request);

		String locationURL = constructInitialPlatformDomainWithResolvedApplicationURL(initialPlatformDomain, requestURI, applicationURL);

		logger.debug("Request will be redirected to: [{}].", locationURL);

		response.setStatus(307);
		response.setHeader("Location", locationURL);
	}

	/**
	 * Takes the host from initialServiceDomain only after an exact match against the configured
	 * list; applicationURL is appended as given.
	 */
	private String constructInitialPlatformDomainWithResolvedApplicationURL(String initialServiceDomain, String requestURI, String applicationURL) throws SAML2EndpointException {
		if (multiplePlatformDomains.doesNotContainDomain(initialServiceDomain)) {
			throw new SAML2EndpointException(
					"Initial service domain is not in the list of trusted service domains. Request wont be redirected with the original application URL.");
		}

		requestURI = multiplePlatformDomainsParams.appendOriginalApplicationURLQueryParameterToRequestURIWithGivenValue(requestURI, applicationURL);

		return new StringBuilder("https://authn.").
				append(initialServiceDomain).
				append(requestURI).
				toString();
	}

	/**
	 * Returns true if the request carries an initial platform domain, i.e. the SAML 2.0
	 * authentication was originally started for another platform domain.
	 */
	public boolean isInitialSAMLResponseGeneratedForOtherPlatformDomain(HttpServletRequest request) {
		// Any non-null value counts, including one that is not in the domain list, because it is
		// not checked against the list here.
		String initialServiceDomain = multiplePlatformDomainsParams.getInitialPlatformDomainFrom(request);

		logger.debug("Initial platform domain: [{}].", initialServiceDomain);

		if (initialServiceDomain != null) {
			return true;
		}

		return false;
	}

}
