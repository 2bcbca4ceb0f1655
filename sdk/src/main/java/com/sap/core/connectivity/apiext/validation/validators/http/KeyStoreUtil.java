/*
 * Holds the shared precondition logic for KeyStoreLocation and KeyStorePassword. The constructor
 * runs every check once and stores the outcome in two fields that callers read afterwards. A key
 * store property is needed only when the trimmed URL starts with "https", ProxyType is absent or
 * "Internet", and Authentication is "ClientCertificateAuthentication". Checking stops at the first
 * problem, so at most one warning is recorded, and the property is never marked as needed when a
 * warning exists.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

class KeyStoreUtil {	
		/**
		 * Starts as false, so any early return in preparatoryChecks leaves the property not
		 * needed.
		 */
		private boolean isPropertyNeeded = false;
		private ViolationSet violationSet = new ViolationSet();

		boolean isPropertyNeeded() {
			return this.isPropertyNeeded;
		}

		/**
		 * Returns the field itself, so the violations callers add go into this same set.
		 */
		ViolationSet getViolationsOccurred() {
			return this.violationSet;
		}
		
		KeyStoreUtil(Properties destinationProperties, String keyStoreProperty,
				ViolationType keyStorePropertyRedundant) {

			// The checks run only here; both getters just read the stored results.
			violationSet.addSet(preparatoryChecks(destinationProperties,
					keyStoreProperty, keyStorePropertyRedundant));
		}

		private ViolationSet preparatoryChecks(
				Properties destinationProperties, String keyStoreProperty,
				ViolationType keyStorePropertyRedundant) {

			// boolean for a check: if keyStore exists, e.g., keyStorePassword/keyStoreLocation, regardless of what it holds
			boolean keyStorePropertyExists = destinationProperties.containsKey(keyStoreProperty);
			
			boolean isHttpsUsed = false;
			boolean isProxyTypeInternet = true;
			boolean isAuthenticationClientCertificate = false;

			// A missing URL is reported as a warning rather than an error, because without it the
			// need cannot be decided. Checking stops here.
			if (!destinationProperties.containsKey("URL")) {
				return ViolationSet.createViolationSet(new Violation(
						ViolationType.URL_MISSING, Messages
								.getMessage(
										"MandatoryPropertyMissingNeededToCheckAnotherProperty",
										"URL", keyStoreProperty),
						Severity.WARNING));
			}

			if (destinationProperties.containsKey("URL")) {
				String url = destinationProperties.getProperty("URL").trim();

				if (url.startsWith("https")) {
					isHttpsUsed = true;
				}
				// Redundancy is reported only when the checked property is present. With an http
				// URL and no property, checking continues and ends with the property not needed.
				if (!isHttpsUsed && keyStorePropertyExists) {
					return ViolationSet.createViolationSet(new Violation(
							keyStorePropertyRedundant, Messages.getMessage(
									"PropertyRedundantDueToUrl", keyStoreProperty),
							Severity.WARNING));
				}
			}

			// An absent ProxyType returns null and keeps the default of true, so it is treated as
			// Internet. A value such as " Internet " matches after trimming.
			String proxyType = destinationProperties.getProperty("ProxyType");
			if (proxyType != null && !proxyType.trim().equals("Internet")) {
				isProxyTypeInternet = false;
			}

			if (!isProxyTypeInternet && keyStorePropertyExists) {
				return ViolationSet.createViolationSet(new Violation(
						keyStorePropertyRedundant, Messages.getMessage(
								"PropertyRedundantBecauseOfAnotherProperty",
								keyStoreProperty, "ProxyType", "Internet"),
						Severity.WARNING));
			}

			// A missing Authentication is reported as a warning whether or not the property
			// exists, because the need depends on it.
			if (!destinationProperties.containsKey("Authentication")) {
				return ViolationSet.createViolationSet(new Violation(
						ViolationType.AUTHENTICATION_MISSING, Messages
								.getMessage(
										"MandatoryPropertyMissingNeededToCheckAnotherProperty",
										"Authentication", keyStoreProperty),
						Severity.WARNING));

			}

			if (destinationProperties.containsKey("Authentication")) {
				String authentication = destinationProperties.getProperty("Authentication").trim();

				// The comparison is exact and case-sensitive after trimming.
				if (authentication.equals("ClientCertificateAuthentication")) {
					isAuthenticationClientCertificate = true;
				}

				if (!isAuthenticationClientCertificate
						&& keyStorePropertyExists) {
					return ViolationSet
							.createViolationSet(new Violation(
									keyStorePropertyRedundant,
									Messages.getMessage(
											"PropertyRedundantBecauseOfAnotherProperty",
											keyStoreProperty,
											"Authentication",
											"ClientCertificateAuthentication"),
									Severity.WARNING));
				}
			}
			if ((isHttpsUsed && isProxyTypeInternet)
					&& isAuthenticationClientCertificate) {
				isPropertyNeeded = true;
			}
			return ViolationSet.emptyViolationSet();
		}
	}
