/*
 * Decides from a User-Agent header string whether a response may carry the SameSite and
 * Partitioned cookie attributes. supportsSameSiteCookieAttribute rejects a null agent and three
 * groups of agents found by substring tests. supportsPartitionedCookieAttribute first requires
 * SameSite support, then reads a major version from a Chrome-family or Firefox-family token by
 * regex and compares it with a threshold. The agent string is fixed at construction, so each call
 * re-evaluates the same value.
 */
package com.sap.core.jpaas.security.saml2.sp.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserAgent {

    private static Logger logger = LoggerFactory.getLogger(UserAgent.class);

    private static final int FIREFOX_VERSION_SINCE_WHEN_PARTITIONED_COOKIE_ATTRIBUTE_GET_SUPPORTED = 109;
    /**
     * Case-insensitive and used with matches(), so the whole string must fit; the version group
     * takes the digits before the first dot that is followed by a digit, e.g. "Mozilla/5.0 ...
     * Firefox/115.0" yields "115".
     */
    private static final Pattern FIREFOX_VERSION_PATTERN = Pattern.compile("(?i).*?(Firefox|FxiOS)/(?<version>\\d+?)\\.\\d.*");

    private static final int CHROME_VERSION_SINCE_WHEN_PARTITIONED_COOKIE_ATTRIBUTE_GET_SUPPORTED = 109;
    private static final Pattern CHROME_CHROMIUM_VERSION_PATTERN = Pattern
            .compile("(?i).*?(Chromium|Chrome|CriOS)/(?<version>\\d+?)\\.\\d.*");

    private String userAgent;

    public UserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    /**
     * Any single failing check returns false; the order of the checks only decides which debug
     * message is logged.
     */
    public boolean supportsSameSiteCookieAttribute() {
        // userAgent == null means that the user agent header could not be obtained
        if (userAgent == null) {
            logger.debug("User agent is null, which means that it is not provided in the request.");
            return false;
        }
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
     * All three substrings must appear, so a macOS 10.14 agent without "Version/" passes this
     * check.
     */
    private boolean macAgentDoesNotSupportSameSiteCookieAttribute(String userAgent) {
        if (userAgent.contains(" OS X 10_14_") && userAgent.contains("Version/") && userAgent.contains("Safari")) {
            return true;
        }
        return false;
    }

    private boolean chromeAgentDoesNotSupportSameSiteCookieAttribute(String userAgent) {
        // Plain substring test: "Chrome/67.0" and "Chrome/51.0" are rejected, while "Chrome/80.0"
        // passes.
        if (!userAgent.contains("Chrome/5") && !userAgent.contains("Chrome/6")) {
            return false;
        }
        return true;
    }

    private boolean iosAgentDoesNotSupportSameSiteCookieAttribute(String userAgent) {
        if (!userAgent.contains("iPhone OS 12_") && !userAgent.contains("iPad; CPU OS 12_")) {
            return false;
        }
        return true;
    }

    /**
     * True only for agents with SameSite support whose Chrome-family or Firefox-family major
     * version is at least 109; the Chrome-family check runs first, and any other agent returns
     * false.
     */
    public boolean supportsPartitionedCookieAttribute() {
        if (!supportsSameSiteCookieAttribute()) {
            // The Partitioned cookie attribute is only set for user agents that support the SameSite attribute.
            return false;
        }
        // userAgent == null means that the user agent header could not be obtained
        if (userAgent == null) {
            logger.debug("User agent is null, which most probably means that it is not provided in the request.");
            return false;
        }
        // Only Chrome and Firefox are taken into account
        if (chromeAgentDoesNotSupportPartitionedCookieAttribute(userAgent)) {
            logger.debug("User agent: [{}] is a version of Chrome that supports partitioned attribute.", userAgent);
            return true;
        }
        if (firefoxAgentDoesNotSupportPartitionedCookieAttribute(userAgent)) {
            logger.debug("User agent: [{}] is a version of Firefox that supports partitioned attribute.", userAgent);
            return true;
        }
        logger.debug("User agent: [{}] is not supported, so partitioned attribute won't be set.", userAgent);
        return false;
    }

    /**
     * Returns true when the parsed version reaches the threshold, e.g. 120 >= 109, and false when
     * it is lower or the pattern does not match.
     */
    private boolean chromeAgentDoesNotSupportPartitionedCookieAttribute(String userAgent) {
        String verision = extractAgentVersionBasedOnGivenPattern(CHROME_CHROMIUM_VERSION_PATTERN, userAgent);
        if (verision == null) {
            // It is not proper version pattern
            return false;
        }
        if (Integer.valueOf(verision).intValue() < CHROME_VERSION_SINCE_WHEN_PARTITIONED_COOKIE_ATTRIBUTE_GET_SUPPORTED) {
            return false;

        }
        return true;
    }

    /**
     * Returns null unless the whole agent string matches, which callers treat as a different
     * browser.
     */
    private String extractAgentVersionBasedOnGivenPattern(Pattern pattern, String userAgent) {
        Matcher matcher = pattern.matcher(userAgent);
        if (matcher.matches()) {
            return matcher.group("version");
        }
        return null;
    }

    /**
     * Returns true for Firefox major version 109 or higher; "Firefox/108.0" gives 108 and so
     * false.
     */
    private boolean firefoxAgentDoesNotSupportPartitionedCookieAttribute(String userAgent) {
        String version = extractAgentVersionBasedOnGivenPattern(FIREFOX_VERSION_PATTERN, userAgent);
        if (version == null) {
            // It is not proper version pattern
            return false;
        }
        if (Integer.valueOf(version).intValue() < FIREFOX_VERSION_SINCE_WHEN_PARTITIONED_COOKIE_ATTRIBUTE_GET_SUPPORTED) {
            return false;
        }
        return true;
    }
}
