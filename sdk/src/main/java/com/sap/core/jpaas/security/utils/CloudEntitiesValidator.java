/*
 * Checks tenant, application, account and token names against two fixed regular expressions,
 * logging each check at debug level. Every isValid method delegates to checkName, and the
 * isInvalid methods negate them, so null or empty input counts as invalid.
 */
package com.sap.core.jpaas.security.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to validate Cloud Entities
 *
 */
public class CloudEntitiesValidator {

	private static final Logger LOGGER = LoggerFactory.getLogger(CloudEntitiesValidator.class);

	/**
	 * One lowercase letter followed by up to 29 lowercase letters or digits, so 1 to 30 characters
	 * in total: "app1" passes, while "1app" and "App" fail.
	 */
	private static final Pattern PATTERN_ALPHANUMERIC_LOWERCASE = Pattern.compile("^[a-z][a-z0-9]{0,29}$");

	/**
	 * No anchors are needed because matches() tests the whole string. Accepts a single lowercase
	 * letter or digit, or a string that starts and ends with one and may contain hyphens in
	 * between: "a-b" passes, while "-ab" and "ab-" fail. Length is not limited.
	 */
	private static final Pattern PATTERN_TENANT_NAME = Pattern.compile("(([a-z0-9])|([a-z0-9])([-a-z0-9])*([a-z0-9]))");

	/**
	 * Validates tenant name
	 */
	public static boolean isValidTenantString(String tenantName) {
		LOGGER.debug("Checking tenant name: '{}'", tenantName);
		return checkName(PATTERN_TENANT_NAME, tenantName);
	}

	/**
	 * Validates application Name
	 */
	public static boolean isValidApplicationName(String applicationName) {
		LOGGER.debug("Checking applicationName name: '{}'", applicationName);
		return checkName(PATTERN_ALPHANUMERIC_LOWERCASE, applicationName);
	}
	
	/**
	 * Checks whether the application Name is invalid
	 */
	public static boolean isInvalidApplicationName(String applicationName) {
		if(isValidApplicationName(applicationName)) {
			return false;
		}
	     return true;				
	}

	/**
	 * Validates account name
	 */
	public static boolean isValidAccountName(String accountName) {
		LOGGER.debug("Checking account name: '{}'", accountName);
		return checkName(PATTERN_ALPHANUMERIC_LOWERCASE, accountName);
	}
	
	public static boolean isInvalidAccountName(String accountName) {
		if(isValidAccountName(accountName)) {
			return false;
		}
	     return true;		
	}
	

	/**
	 * Validates token string
	 */
	public static boolean isValidTokenString(String token) {
		LOGGER.debug("Checking token name: '{}'", token);
		return checkName(PATTERN_TENANT_NAME, token);
	}
	
	public static boolean isInvalidTokenString(String token) {
		if(isValidTokenString(token)) {
			return false;
		}
	     return true;		
	}

	private static boolean checkName(Pattern pattern, String name) {
		// Null or empty input returns false before any matching, which also makes the isInvalid
		// variants return true for null.
		if (name == null || name.length() == 0) {
			return false;
		}
		Matcher matcher = pattern.matcher(name);
		boolean valid = matcher.matches();
		if (valid) {
			LOGGER.debug("Name '{}' is valid", name);
		} else {
			LOGGER.debug("Name '{}' contains invalid characters against pattern '{}'", name, pattern);
		}
		return valid;
	}
}
