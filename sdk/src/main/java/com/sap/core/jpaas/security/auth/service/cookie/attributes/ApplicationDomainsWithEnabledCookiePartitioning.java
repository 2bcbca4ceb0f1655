/*
 * Reads a semicolon-separated list of domains from a JVM system property on every call of value()
 * and returns it as a new mutable list. When the property is absent, the result is the single
 * entry "portal.example".
 */
package com.sap.core.jpaas.security.auth.service.cookie.attributes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ApplicationDomainsWithEnabledCookiePartitioning {
	
	private static final Logger logger = LoggerFactory.getLogger(ApplicationDomainsWithEnabledCookiePartitioning.class);
	
	private static final String APPLICATION_DOMAINS_WITH_ENABLED_COOKIE_PARTITIONING_VM_PROPERTY = "com.sap.cloud.security.application.domains.with.enabled.cookie.partitioning";

	public List<String> value() {
		String applicationDomainsWithEnabledCookiePartitioning = System.getProperty(
				APPLICATION_DOMAINS_WITH_ENABLED_COOKIE_PARTITIONING_VM_PROPERTY, "portal.example");
		// Only an explicitly empty property value reaches this branch, since an absent property
		// yields the default.
		if (applicationDomainsWithEnabledCookiePartitioning == null || applicationDomainsWithEnabledCookiePartitioning.isEmpty()) {
			logger.trace("There are no application domains for which cookie partitioning to be "
					+ "used.");
			return new ArrayList<String>();
		}
		String[] applicationDomains = applicationDomainsWithEnabledCookiePartitioning.split(";");
		// String.split drops trailing empty strings, so a value of ";" gives a zero-length array
		// and lands here, while "a.example;;b.example" keeps an empty middle entry.
		if (applicationDomains == null || applicationDomains.length == 0) {
			logger.trace("There are no application domains for which cookie partitiong to be "
					+ "used, although the property is set.");
			return new ArrayList<String>();
		}
		logger.trace("Application domains for which cookie partitioning should be used are: [{}].", Arrays.toString(applicationDomains));
		return new ArrayList<String>(Arrays.asList(applicationDomains));
	}

}
