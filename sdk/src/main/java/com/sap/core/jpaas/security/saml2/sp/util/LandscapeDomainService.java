/*
 * Resolves the landscape domain and a short landscape identifier from a host name that a subclass
 * supplies through extractServerName. Both public methods try an ordered list of regular
 * expressions against that name, and the first full match decides the result. The domain lookup
 * falls back to the server name itself, while the identifier lookup falls back to an empty string.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LandscapeDomainService {
	protected Logger logger = LoggerFactory.getLogger(getClass());
	/**
	 * Order matters because the first full match wins, so the bare hana.ondemand.com catch-all
	 * pattern must stay last.
	 */
	private List<String> domainsRegex = new ArrayList<>();

	public LandscapeDomainService() {
		// Each pattern needs at least one label before the domain, and the identifier group
		// captures the region part; for "app.eu2.hana.ondemand.com" the eu pattern gives domain
		// "eu2.hana.ondemand.com" and identifier "eu2".
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>dev\\d+?)\\.jpaas\\.sapbydesign\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>qual)\\.jpaas\\.sapbydesign\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>gold)\\.jpaas\\.sapbydesign\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>staging)\\.hanavlab\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>staging)\\.nw\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>staging\\.eu\\d+?)\\.hana\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>int\\.sap)\\.hana\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>int\\.sap\\.eu\\d+?)\\.hana\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>hanavlab)\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>perf)\\.hana\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>hanatrial)\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>eu\\d+?)\\.hana\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>us\\d+?)\\.hana\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>ap\\d+?)\\.hana\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>jp\\d+?)\\.hana\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>cn\\d+?)\\.hana\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>br\\d+?)\\.hana\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>ca\\d+?)\\.hana\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>ru\\d+?)\\.hana\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>sa\\d+?)\\.hana\\.ondemand\\.com)");
		domainsRegex.add(".+?\\.(?<domain>(?<identifier>cn\\d+?)\\.platform\\.sapcloud\\.cn)");
		// Catch-all for hosts directly under hana.ondemand.com; it has no identifier group.
		domainsRegex.add(".+?\\.(?<domain>hana\\.ondemand\\.com)");
	}

	/**
	 * Returns the domain group of the first pattern that matches the whole server name, or the
	 * server name itself when none match.
	 */
	public String extractCurrentLandscapeDomain() {
		String serverName = extractServerName();
		logger.debug("Resolved server name: [{}]", serverName);

		for (String domainRegex : domainsRegex) {
			// Patterns are compiled again on every call.
			Pattern pattern = Pattern.compile(domainRegex);
			Matcher matcher = pattern.matcher(serverName);
			if (matcher.matches()) {
				String domainName = matcher.group("domain");
				logger.debug("Resolved landscape domain name: [{}] based on given server name: [{}].", domainName, serverName);
				return domainName;
			}
		}

		logger.debug("Landscape domain name was not resolved, so the current server name will be returned as domain name.");
		return serverName;
	}

	protected abstract String extractServerName();

	public String extractCurrentLandscapeIdentificator() {
		String serverName = extractServerName();
		logger.debug("Resolved server name: [{}]", serverName);
		for (String domainRegex : domainsRegex) {
			Pattern pattern = Pattern.compile(domainRegex);
			Matcher matcher = pattern.matcher(serverName);
			if (matcher.matches()) {
				String domain = matcher.group("domain");
				// The catch-all pattern has no identifier group, so group("identifier") would
				// throw IllegalArgumentException; it is mapped to "eu1" instead.
				if ("hana.ondemand.com".equals(domain)) {
					return "eu1";
				} else {
					String identfier = matcher.group("identifier");
					logger.debug("Resolved landscape identifier: [{}] based on given server name: [{}].", identfier, serverName);
					// Dots become underscores, so "int.sap.eu2" yields "int_sap_eu2".
					return identfier.replaceAll("\\.", "_");
				}
			}
		}

		logger.debug("Landscape identifier was not resolved, so the current server name will be returned as domain name.");
		// Unlike the domain lookup, an unmatched name yields an empty string.
		return "";
	}
}
