/*
 * Offers two independent ways to turn on cookie partitioning. One is a domain allow-list read from
 * a system property through ApplicationDomainsWithEnabledCookiePartitioning and checked against a
 * URL's host or a bare domain. The other is a per-request attribute flag that callers set and
 * clear, which CookieAttributesService consults for servlet requests. The allow-list is re-read on
 * every check, so a changed property applies to the next call.
 */
package com.sap.core.jpaas.security.auth.service.cookie.attributes;

import com.sap.core.jpaas.security.utils.servlet.http.HttpServletRequest;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CookiePartitioningService {

	private static final Logger logger = LoggerFactory.getLogger(CookiePartitioningService.class);

	private static final String COOKIE_PARTITIONING_ENABLED_REQUEST_ATTRIBUTE = "com.sap.cloud.security.cookie.partitioning.enabled";

	private ApplicationDomainsWithEnabledCookiePartitioning applicationDomainsWithEnabledCookiePartitioning;

	public CookiePartitioningService() {
		this(new ApplicationDomainsWithEnabledCookiePartitioning());
	}
	
	public CookiePartitioningService(ApplicationDomainsWithEnabledCookiePartitioning applicationDomainsWithEnabledCookiePartitioning) {
		this.applicationDomainsWithEnabledCookiePartitioning = applicationDomainsWithEnabledCookiePartitioning;
	}

	public boolean shouldEnableCookiePartitioningForURL(String applicationURL) {
		if (applicationURL == null) {
			logger.trace("Given application URL was null");
			return false;
		}
		String applicationDomain = extractApplicationDomain(applicationURL);
		if (applicationDomain == null) {
			logger.trace("Cannot determine application domain using given URL: [{}].", applicationURL);
			return false;
		}
		return shouldEnableCookiePartitioningForDomain(applicationDomain);
	}

	public boolean shouldEnableCookiePartitioningForDomain(String domain) {
		List<String> applicationDomains = applicationDomainsWithEnabledCookiePartitioning.value();
		// The match is exact list membership, so a difference in case or an added subdomain
		// prevents a match.
		if (applicationDomains.contains(domain)) {
			logger.debug("Application domain: [{}] is enabled for cookie partitioning.", domain);
			return true;
		}
		logger.trace("Application domain: [{}] is not enabled for cookie partitioning.", domain);
		return false;
	}

	private String extractApplicationDomain(String applicationURL) {
		try {
			URL url = new URL(applicationURL);
			return url.getHost();
		} catch (MalformedURLException exception) {
			logger.warn("Malformed application URL: [{}] was given, so application domain cannot be extracted.", applicationURL, exception);
		}
		return null;
	}
	
	public void enableCookiePartitioningFor(HttpServletRequest request) {
		request.setAttribute(COOKIE_PARTITIONING_ENABLED_REQUEST_ATTRIBUTE, "true");
	}
	
	/**
	 * The attribute must hold a String. enableCookiePartitioningFor stores "true", and
	 * Boolean.parseBoolean accepts that in any case while treating every other text as false.
	 */
	public boolean isCookiePartitioningEnabledFor(HttpServletRequest request) {
		Object attributeValue = request.getAttribute(COOKIE_PARTITIONING_ENABLED_REQUEST_ATTRIBUTE);
		if (attributeValue == null) {
			logger.trace("Cookie partitioning is not enabled.");
			return false;
		}
		if (Boolean.parseBoolean((String) attributeValue)) {
			logger.trace("Cookie partitioning is enabled.");
			return true;
		}
		return false;
	}
	
	public void disableCookiePartitioningFor(HttpServletRequest request) {
		request.removeAttribute(COOKIE_PARTITIONING_ENABLED_REQUEST_ATTRIBUTE);
	}
	
}
