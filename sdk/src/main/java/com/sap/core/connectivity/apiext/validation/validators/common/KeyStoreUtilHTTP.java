package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Decides whether a key store property applies to an HTTP destination. Each check returns on its
 * first finding, so at most one warning is produced.
 */
public class KeyStoreUtilHTTP extends StoreUtilAbstract {

	public KeyStoreUtilHTTP(Properties properties, String keyStoreProperty, ViolationType keyStorePropertyRedundant) {
		super(properties, keyStoreProperty, keyStorePropertyRedundant);
	}

	@Override
	protected ViolationSet preparatoryChecks(Properties properties, String keyStoreProperty, ViolationType keyStorePropertyRedundant) {
		// do preparatory checks if this property is needed at all:
		boolean keyStorePropertyExists = properties.containsKey(keyStoreProperty);

		// Check if REST Destination is https
		boolean isHttpsUsed = false;

		// proxy type can be null, then it is internet -> needs to be a boolean to track the decision making process
		boolean isProxyTypeInternet = true;

		boolean isAuthenticationClientCertificate = false;

		//check for HTTPS
		if (!properties.containsKey("URL")) {
			// A missing URL stops all checks with a warning, even when the key store property
			// itself is absent.
			return ViolationSet.createViolationSet(new Violation(ViolationType.URL_MISSING,
					Messages.getMessage(properties, "MandatoryPropertyMissingNeededToCheckAnotherProperty", "URL", keyStoreProperty), //$NON-NLS-1$
					Severity.WARNING));

		} else if (properties.containsKey("URL")) {
			String url = properties.getProperty("URL").trim();
			if (url.startsWith("https")) {
				isHttpsUsed = true;
			}

			if (!isHttpsUsed && keyStorePropertyExists) {
				return ViolationSet.createViolationSet(new Violation(keyStorePropertyRedundant,
						Messages.getMessage(properties, "PropertyRedundant", "HTTPS URL", keyStoreProperty), //$NON-NLS-1$
						Severity.WARNING));
			}
		}
		// check for Internet Proxy
		final String proxyType = properties.getProperty("ProxyType");
		// A missing ProxyType is treated as Internet.
		if (proxyType != null && !proxyType.trim().equals("Internet")) {
			isProxyTypeInternet = false;
		}

		if (!isProxyTypeInternet && keyStorePropertyExists) {
			return ViolationSet.createViolationSet(new Violation(keyStorePropertyRedundant,
					Messages.getMessage(properties, "PropertyRedundantBecauseOfAnotherProperty", keyStoreProperty, "ProxyType", "Internet"), //$NON-NLS-1$
					Severity.WARNING));
		}

		// check for client certificate authentication
		if (!properties.containsKey("Authentication")) {
			// Reached only after the URL and proxy checks did not already report the key store
			// property as redundant.
			return ViolationSet.createViolationSet(new Violation(ViolationType.AUTHENTICATION_MISSING,
					Messages.getMessage(properties, "MandatoryPropertyMissingNeededToCheckAnotherProperty", "Authentication", keyStoreProperty), //$NON-NLS-1$
					Severity.WARNING));
		}
		final String authentication = properties.getProperty("Authentication").trim();
		if (authentication.equals("ClientCertificateAuthentication")) {
			isAuthenticationClientCertificate = true;
		}

		if (!isAuthenticationClientCertificate && keyStorePropertyExists) {
			return ViolationSet.createViolationSet(new Violation(keyStorePropertyRedundant,
					Messages.getMessage(properties, "PropertyRedundantBecauseOfAnotherProperty", keyStoreProperty, "Authentication", "ClientCertificateAuthentication"), //$NON-NLS-1$
					Severity.WARNING));
		}

		// further preparatory Checks for sub classes:
		return preparatoryCheckIsPropertyNeeded(properties, isHttpsUsed, isProxyTypeInternet, isAuthenticationClientCertificate);
	}

	/**
	 * Runs only when no earlier check returned. Subclasses can override it to add their own
	 * conditions from the three flags.
	 */
	protected ViolationSet preparatoryCheckIsPropertyNeeded(Properties properties, boolean isHttpsUsed, boolean isProxyTypeInternet, boolean isAuthenticationClientCertificate) {
		// the key store is only needed for HTTPS over an internet proxy with client certificate authentication
		if (isHttpsUsed && isProxyTypeInternet && isAuthenticationClientCertificate) {
			// The flag is only ever set to true here; every other path leaves the inherited value
			// as it was.
			isPropertyNeeded = true;
		}

		return ViolationSet.emptyViolationSet();
	}
}
