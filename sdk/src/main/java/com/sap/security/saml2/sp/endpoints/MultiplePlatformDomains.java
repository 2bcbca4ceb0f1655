/*
 * Reads a semicolon-separated list of trusted platform domains from a JVM system property and
 * answers questions about it: whether it is set, which entry follows a given one, which entry a
 * server name falls in, and whether a hop chain has reached the last entry. The property is
 * re-read and re-split on every call. Any path that reaches getAllSSOPlatformDomains splits the
 * value, which throws a NullPointerException when the property is unset, so callers check
 * areConfigured first.
 */
package com.sap.security.saml2.sp.endpoints;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;
import com.sap.security.saml2.commons.exceptions.SAML2EndpointException;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiplePlatformDomains {

	private static final Logger logger = LoggerFactory.getLogger(MultiplePlatformDomains.class);
	private static final String PLATFORM_DOMAINS_SYSTEM_PROPERTY_KEY = "com.sap.cloud.security.sso.platform.domains";
	private MultiplePlatformDomainsParams multiplePlatformDomainsParams;
	public MultiplePlatformDomains(MultiplePlatformDomainsParams multiplePlatformDomainsParams) {
		this.multiplePlatformDomainsParams = multiplePlatformDomainsParams;
	}

	public boolean areConfigured() {
		String platformDomains = getSSOPlatformDomains();

		logger.debug("Configured platform domains are: [{}].", platformDomains);

		if (platformDomains != null) {
			return true;
		}

		return false;
	}

	private String getSSOPlatformDomains() {
		return System.getProperty(PLATFORM_DOMAINS_SYSTEM_PROPERTY_KEY);
	}

	public boolean areNotConfigured() {
		if (areConfigured()) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true when the request has no nextDomain parameter, which is treated as the first
	 * hop. Otherwise the chain ends once the server name contains the last entry. With list
	 * d1;d2;d3, server authn.d3 gives false and authn.d2 gives true. Matching is by substring, not
	 * by exact host.
	 */
	public boolean hasMoreDomainsToCheck(final HttpServletRequest request) {
		String nextDomain = multiplePlatformDomainsParams.getNextPlatformDomainFrom(request);
		if (nextDomain == null) {
			// initial request
			logger.debug("This is the initial request.");
			return true;
		}

		String serverName = request.getServerName();
		String lastPlatformDomain = getLastPlatformDomain();

		logger.debug(
			"Current server domain: [{}]. Last platform domain in the list of trusted domains is: [{}].",
			serverName, lastPlatformDomain);

		if (serverName.contains(lastPlatformDomain)) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the entry after the first exact match of serviceDomain. If the match is the last
	 * entry, or nothing matches, the last entry is returned. With d1;d2;d3, d1 gives d2, while d3
	 * or an unknown value gives d3.
	 */
	public String findPlatformDomainAfterTheGivenOne(String serviceDomain) {
		String[] domains = getAllSSOPlatformDomains();

		for (int i = 0; i < domains.length; i++) {
			if (serviceDomain.equals(domains[i])) {
				if (isLessThan(i + 1, domains.length)) {
					return domains[i + 1];
				}
			}
		}

		logger.debug("There are no more domains, so the last one will be returned.");

		// Last domain is returned
		return domains[domains.length - 1];
	}

	/**
	 * String.split drops trailing empty strings, so d1;d2; yields two entries.
	 */
	private String[] getAllSSOPlatformDomains() {
		String serviceDomains = getSSOPlatformDomains();
		return serviceDomains.split(";");
	}

	private boolean isLessThan(int firstValue, int secondValue) {
		if (firstValue < secondValue) {
			return true;
		}

		return false;
	}

	public String getLastPlatformDomain() {
		String[] domains = getAllSSOPlatformDomains();
		return domains[domains.length - 1];
	}

	public boolean doesNotContainDomain(String domain) {
		List<String> trustedDomains =  Arrays.asList(getAllSSOPlatformDomains());

		if (trustedDomains.contains(domain)) {
			return false;
		}

		return true;
	}

	/**
	 * Returns the first entry, in list order, that occurs anywhere in the server name, and throws
	 * SAML2EndpointException when none does.
	 */
	public String resolveCurrentPlatformDomainByServerName(String serverName) throws SAML2EndpointException {
		String[] domains = getAllSSOPlatformDomains();

		for (int i = 0; i < domains.length; i++) {
			if (serverName.contains(domains[i])) {
				return domains[i];
			}
		}

		throw new SAML2EndpointException("Current service domain is not in the list of trusted service domains.");
	}

	/**
	 * Chooses the first hop. It returns the second entry when the server name contains the first
	 * entry, otherwise the first entry. With d1;d2;d3, authn.d1 gives d2 and authn.d3 gives d1.
	 * The list needs at least two entries, or domains[1] throws ArrayIndexOutOfBoundsException.
	 */
	public String resolveFirstPlatformDomainByServerName(String serverName) {
		String[] domains = getAllSSOPlatformDomains();

		String firstDomain = domains[0];
		String secondDomain = domains[1];

		if (serverName.contains(firstDomain)) {
			return secondDomain;
		}

		return firstDomain;
	}

}
