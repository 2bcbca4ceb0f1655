/*
 * Decides, for a KeyStore property named by the caller, whether it is required and whether it is
 * redundant, using URL, ProxyType and Authentication. The constructor runs the checks once.
 * Callers then read isPropertyNeeded and getViolationsOccurred and add their own missing-property
 * error. The checks run in a fixed order and stop at the first violation, so the set holds at most
 * one.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Used from KeyStoreLocation and KeyStorePassword validation for testing the
 * redundant state.
 * 
 */
class KeyStoreUtil {

	/**
	 * Stays false unless every check passes and all three conditions hold. Any early return leaves
	 * it false, so callers never report the property as missing in those cases.
	 */
	private boolean isPropertyNeeded = false;
	/**
	 * getViolationsOccurred returns this same instance, so violations the callers add land in this
	 * set.
	 */
	private ViolationSet violationSet = new ViolationSet();

	boolean isPropertyNeeded() {
		return this.isPropertyNeeded;
	}

	ViolationSet getViolationsOccurred() {
		return this.violationSet;
	}

	KeyStoreUtil(final Properties properties, final String keyStoreProperty,
			final ViolationType keyStorePropertyRedundant) {
		violationSet.addSet(preparatoryChecks(properties, keyStoreProperty, keyStorePropertyRedundant));
	}

	/**
	 * discovers conditions for KeyStore property redundant state
	 * 
	 * @param properties
	 *            the destination properties
	 * @param keyStoreProperty
	 *            the name of the checked KeyStore property
	 * @param keyStorePropertyRedundant
	 *            the violation type reported when the property is redundant
	 * @return the violations found
	 */
	private ViolationSet preparatoryChecks(final Properties properties, final String keyStoreProperty,
			final ViolationType keyStorePropertyRedundant) {
		ViolationSet violations = new ViolationSet();
		boolean keyStorePropertyExists = properties.containsKey(keyStoreProperty);
		boolean isHttpsUsed = false;
		// Starts as true, so a missing ProxyType does not stop the property from being needed.
		boolean isProxyTypeInternet = true;
		boolean isAuthenticationClientCertificate = false;

		// A missing URL only warns and leaves the property not needed, whether or not the property
		// exists.
		if (!properties.containsKey("URL")) {
			violations.add(new Violation(ViolationType.URL_MISSING, Messages.getMessage(
					"MandatoryPropertyMissingNeededToCheckAnotherProperty", "URL", keyStoreProperty),
					Severity.WARNING));
			return violations;
		}
		if (properties.containsKey("URL")) {
			String url = properties.getProperty("URL").trim();
			if (url.startsWith("https")) {
				isHttpsUsed = true;
			}
			// Redundancy is flagged only when the property exists. If it is absent, the checks go
			// on and the property simply ends up not needed. The ProxyType and Authentication
			// steps below follow the same rule.
			if (!url.startsWith("https") && keyStorePropertyExists) {
				violations.add(new Violation(keyStorePropertyRedundant, Messages.getMessage(
						"PropertyRedundantDueToUrl", keyStoreProperty), Severity.WARNING));
				return violations;
			}
		}

		String proxyType = properties.getProperty("ProxyType");
		// considered to be Internet in case of missing property
		if (proxyType != null && !proxyType.trim().equals("Internet")) {
			isProxyTypeInternet = false;
		}
		if (!isProxyTypeInternet && keyStorePropertyExists) {
			violations.add(new Violation(keyStorePropertyRedundant, Messages.getMessage(
					"PropertyRedundantBecauseOfAnotherProperty", keyStoreProperty, "ProxyType",
					"Internet"), Severity.WARNING));
			return violations;
		}

		if (!properties.containsKey("Authentication")) {
			violations.add(new Violation(ViolationType.AUTHENTICATION_MISSING, Messages.getMessage(
					"MandatoryPropertyMissingNeededToCheckAnotherProperty", "Authentication", keyStoreProperty),
					Severity.WARNING));
			return violations;
		}
		if (properties.containsKey("Authentication")) {
			String authentication = properties.getProperty("Authentication").trim();
			if (authentication.equals("ClientCertificateAuthentication")) {
				isAuthenticationClientCertificate = true;
			}
			if (!authentication.equals("ClientCertificateAuthentication") && keyStorePropertyExists) {
				violations.add(new Violation(keyStorePropertyRedundant, Messages.getMessage(
						"PropertyRedundantBecauseOfAnotherProperty", keyStoreProperty, "Authentication",
						"ClientCertificateAuthentication"), Severity.WARNING));
				return violations;
			}
		}

		// when those status are hit, KeyStore* properties are needed
		if (isHttpsUsed && isProxyTypeInternet && isAuthenticationClientCertificate) {
			this.isPropertyNeeded = true;
		}

		return violations;
	}

}
