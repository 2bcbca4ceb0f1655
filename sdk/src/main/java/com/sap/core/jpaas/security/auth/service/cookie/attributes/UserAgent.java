/*
 * Classifies a raw User-Agent header string by substring and regular-expression checks. SameSite
 * support is assumed unless the string is null or hits one of three deny patterns. Partitioned
 * support also requires SameSite support and a major version at or above a per-family threshold,
 * taken from the Edg/EdgA, Chromium/Chrome/CriOS or Firefox/FxiOS token. Strings containing "Edg"
 * are judged only by the Edg check, since the other two checks exclude them.
 */
package com.sap.core.jpaas.security.auth.service.cookie.attributes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class focused on providing information about the user agent
 * like: various capabilities and supported versions. 
 */
public class UserAgent {
	
	private static Logger logger = LoggerFactory.getLogger(UserAgent.class);

	private static final int FIREFOX_VERSION_SINCE_WHEN_PARTITIONED_COOKIE_ATTRIBUTE_GET_SUPPORTED = 109;
	private static final Pattern FIREFOX_VERSION_PATTERN = Pattern
			.compile("(?i).*?(Firefox|FxiOS)/(?<version>\\d+?)\\.\\d.*");

	private static final int CHROME_VERSION_SINCE_WHEN_PARTITIONED_COOKIE_ATTRIBUTE_GET_SUPPORTED = 109;
	private static final Pattern CHROME_CHROMIUM_VERSION_PATTERN = Pattern
			.compile("(?i).*?(Chromium|Chrome|CriOS)/(?<version>\\d+?)\\.\\d.*");

	private static final int EDGE_VERSION_SINCE_WHEN_PARTITIONED_COOKIE_ATTRIBUTE_GET_SUPPORTED = 114;
	private static final Pattern EDGE_VERSION_PATTERN = Pattern
			.compile("(?i).*?(Edg|EdgA)/(?<version>\\d+?)\\.\\d.*");

	private String userAgent;

	public UserAgent(String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * @return <code>true</code> whether the user agent supports
	 * SameSite cookie attribute or not. <code>false</code> is returned 
	 * when User-Agent header is <code>null</code> or not provieded internally
	 * to JAAS provider for the given user agent.
	 */
	public boolean supportsSameSiteCookieAttribute() {
		if (userAgent == null) {
			logger.debug("User agent is null, which means that it is not provided in the request.");
			return false;
		}
		// The three deny checks are independent; their order only affects which debug message is
		// logged.
		if (macAgentDoesNotSupportSameSiteCookieAttribute(userAgent)) {
			logger.debug("User agent: [{}] is a version of MAC OS that doesn't support SameSite attribute.", userAgent);
			return false;
		}
		if (chromeAgentDoesNotSupportSameSiteCookieAttribute(userAgent)) {
			logger.debug("User agent: [{}] is a version of Chrome that doesn't support SameSite attribute.", userAgent);
			return false;
		}
		if (iosAgentDoesNotSupportSameSiteCookieAttribute(userAgent)) {
			logger.debug("User agent: [{}] is a version of iOS that doesn't support SameSite attribute.", userAgent);
			return false;
		}
		logger.debug("User agent: [{}] supports SameSite attribute.", userAgent);
		return true;
	}
	
	/**
	 * All three substrings must appear. A string with " OS X 10_14_", "Version/" and "Safari" is
	 * rejected, while the same OS token without "Version/" passes.
	 */
	private boolean macAgentDoesNotSupportSameSiteCookieAttribute(String userAgent) {
		if (!userAgent.contains(" OS X 10_14_")) {
			return false;
		} else if (!userAgent.contains("Version/")) {
			return false;
		} else if (!userAgent.contains("Safari")) {
			return false;
		}
		return true;
	}
	
	private boolean chromeAgentDoesNotSupportSameSiteCookieAttribute(String userAgent) {
		// Matches any version text starting with 5 or 6 after "Chrome/", such as "Chrome/67.0".
		if (!userAgent.contains("Chrome/5") && !userAgent.contains("Chrome/6")) {
			return false;
		}
		return true;
	}
	
	private boolean iosAgentDoesNotSupportSameSiteCookieAttribute(String userAgent) {
		// "iPhone OS 12_" or "iPad; CPU OS 12_"
		if (!userAgent.contains("iPhone OS 12_") && !userAgent.contains("iPad; CPU OS 12_")) {
			return false;
		}
		return true;
	}
	
	/**
	 * @return <code>true</code> whether the user agent supports
	 * Partitioned cookie attribute or not. <code>false</code> is returned 
	 * when User-Agent header is <code>null</code> or not provieded internally
	 * to JAAS provider for the given user agent.
	 */
	public boolean supportsPartitionedCookieAttribute() {
		// Calls back into the SameSite check, so a null user agent returns false here before any
		// regex runs on it.
		if (!supportsSameSiteCookieAttribute()) {
			logger.debug("User agent: [{}] does not support SameSite cookie attribute, "
					+ "therefore it does not support Partitioned cookie attribute.", userAgent);
			return false;
		}
		if (edgeAgentSupportsPartitionedCookieAttribute(userAgent)) {
			logger.debug("User agent: [{}] is a version of Edge that supports partitioned attribute.", userAgent);
			return true;
		}
		if (chromeAgentSupportsPartitionedCookieAttribute(userAgent)) {
			logger.debug("User agent: [{}] is a version of Chrome that supports partitioned attribute.", userAgent);
			return true;
		}
		if (firefoxAgentSupportsPartitionedCookieAttribute(userAgent)) {
			logger.debug("User agent: [{}] is a version of Firefox that supports partitioned attribute.", userAgent);
			return true;
		}
		logger.debug("User agent: [{}] is not supported, so partitioned attribute won't be set.", userAgent);
		return false;
	}
	
	private boolean edgeAgentSupportsPartitionedCookieAttribute(String userAgent) {
		String version = extractAgentVersionBasedOnGivenPattern(EDGE_VERSION_PATTERN, userAgent);
		if (version == null) {
			return false;
		}
		// The threshold is inclusive, so 114 passes and 113 fails.
		if (Integer.valueOf(version) < EDGE_VERSION_SINCE_WHEN_PARTITIONED_COOKIE_ATTRIBUTE_GET_SUPPORTED) {
			return false;
		}
		return true;
	}
	
	private boolean chromeAgentSupportsPartitionedCookieAttribute(String userAgent) {
		// Rejecting any string containing "Edg" keeps a Chrome/ token in such a string from
		// overriding the Edg threshold.
		if (userAgent.contains("Edg")) {
			return false;
		}
		String version = extractAgentVersionBasedOnGivenPattern(CHROME_CHROMIUM_VERSION_PATTERN, userAgent);
		if (version == null) {
			return false;
		}
		if (Integer.valueOf(version) < CHROME_VERSION_SINCE_WHEN_PARTITIONED_COOKIE_ATTRIBUTE_GET_SUPPORTED) {
			return false;
		}
		return true;
	}
	
	private boolean firefoxAgentSupportsPartitionedCookieAttribute(String userAgent) {
		if (userAgent.contains("Edg")) {
			return false;
		}
		String version = extractAgentVersionBasedOnGivenPattern(FIREFOX_VERSION_PATTERN, userAgent);
		if (version == null) {
			return false;
		}
		if (Integer.valueOf(version) < FIREFOX_VERSION_SINCE_WHEN_PARTITIONED_COOKIE_ATTRIBUTE_GET_SUPPORTED) {
			return false;
		}
		return true;
	}
	
	/**
	 * matches() must cover the whole string, and the leading lazy ".*?" skips ahead to the family
	 * token. Although "\d+?" is lazy, the following "\." forces it to take the whole major
	 * version, so "Firefox/115.0" gives "115". A token with no dot and digit after the version,
	 * such as "Chrome/120", does not match, so null is returned and the family counts as
	 * unsupported.
	 */
	private String extractAgentVersionBasedOnGivenPattern(Pattern pattern, String userAgent) {
		Matcher matcher = pattern.matcher(userAgent);
		if (matcher.matches()) {
			return matcher.group("version");
		}
		return null;
	}
	
}
