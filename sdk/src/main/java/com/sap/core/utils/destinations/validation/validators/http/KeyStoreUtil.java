/*
 * Decides whether a key store property, whose name is passed in, applies to a destination, and
 * collects warnings about it, all inside the constructor. The constructor runs preparatoryChecks,
 * which walks URL, ProxyType and Authentication in that order and stops at the first warning.
 * Callers then read isPropertyNeeded and getViolationsOccurred. The property is needed only for an
 * https URL, an Internet or absent ProxyType, and ClientCertificateAuthentication.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

class KeyStoreUtil {
	
	/**
	 * Stays false unless every check in preparatoryChecks passes. Field initializers run before
	 * the constructor body, so this default cannot overwrite the value that body sets.
	 */
	private boolean isPropertyNeeded = false;
	private ViolationSet violationSet = new ViolationSet();

	boolean isPropertyNeeded() {
		return this.isPropertyNeeded;
	}

	ViolationSet getViolationsOccurred() {
		return this.violationSet;
	}

	KeyStoreUtil(Properties propertiesToValidate, String keyStoreProperty, ViolationType keyStorePropertyRedundant) {
		this.violationSet.addSet(preparatoryChecks(propertiesToValidate, keyStoreProperty, keyStorePropertyRedundant));
	}

	/**
	 * KeyStoreLocation/KeyStorePassword is only relevant if URL is https and 
	 * Proxy Type is Internet and Authentication is Client Certificate
	 */
	private ViolationSet preparatoryChecks(Properties propertiesToValidate, String keyStoreProperty, ViolationType keyStorePropertyRedundant) {
		ViolationSet violations = new ViolationSet();

		// Presence alone counts here, so an empty value still makes the property redundant in the
		// checks below.
		boolean keyStorePropertyExists = propertiesToValidate.containsKey(keyStoreProperty);
		boolean isHttpsUsed = false;
		// Starts true so that a missing ProxyType is treated as Internet.
		boolean isProxyTypeInternet = true;
		boolean isAuthenticationClientCertificate = false;

		// Without a URL nothing else can be judged, so this is the only warning and the property
		// stays not needed.
		if (!propertiesToValidate.containsKey("URL")) {
			violations.add(new Violation(ViolationType.URL_MISSING, Messages.getMessage("MandatoryPropertyMissingNeededToCheckAnotherProperty",
					"URL", keyStoreProperty), Severity.WARNING));
			return violations;
		}

		if (propertiesToValidate.containsKey("URL")) {
			String url = propertiesToValidate.getProperty("URL").trim();
			if (url.startsWith("https")) {
				isHttpsUsed = true;
			}

			// For an http URL with the property absent, checking continues, so a missing
			// Authentication can still be reported.
			if (!url.startsWith("https") && keyStorePropertyExists) {
				violations.add(new Violation(keyStorePropertyRedundant, Messages.getMessage("PropertyRedundantDueToUrl", keyStoreProperty), Severity.WARNING));
				return violations;
			}
		}

		String proxyType = propertiesToValidate.getProperty("ProxyType");
		if (proxyType != null && !proxyType.trim().equals("Internet")) {
			isProxyTypeInternet = false;
		}

		// For example, ProxyType "OnPremise" with the property present yields a redundancy warning
		// that names Internet.
		if (!isProxyTypeInternet && keyStorePropertyExists) {
			violations.add(new Violation(keyStorePropertyRedundant, Messages.getMessage("PropertyRedundantBecauseOfAnotherProperty", keyStoreProperty,
					"ProxyType", "Internet"), Severity.WARNING));
			return violations;
		}

		// Reported even when the key store property is absent, since Authentication decides
		// whether that property is needed.
		if (!propertiesToValidate.containsKey("Authentication")) {
			violations.add(new Violation(ViolationType.AUTHENTICATION_MISSING, Messages.getMessage(
					"MandatoryPropertyMissingNeededToCheckAnotherProperty", "Authentication", keyStoreProperty), Severity.WARNING));
			return violations;
		}

		if (propertiesToValidate.containsKey("Authentication")) {
			String authentication = propertiesToValidate.getProperty("Authentication").trim();
			if (authentication.equals("ClientCertificateAuthentication")) {
				isAuthenticationClientCertificate = true;
			}

			if (!authentication.equals("ClientCertificateAuthentication") && keyStorePropertyExists) {
				violations.add(new Violation(keyStorePropertyRedundant, Messages.getMessage("PropertyRedundantBecauseOfAnotherProperty",
						keyStoreProperty, "Authentication", "ClientCertificateAuthentication"), Severity.WARNING));
				return violations;
			}
		}

		if (isHttpsUsed && isProxyTypeInternet && isAuthenticationClientCertificate) {
			this.isPropertyNeeded = true;
		}
		return violations;
	}

}
