/*
 * Decides, for an HTTP destination, whether a token service key store property is expected, and
 * reports at most one warning explaining why it is not. The StoreUtilAbstract constructor calls
 * preparatoryChecks, which examines tokenServiceURL, ProxyType and Authentication in that order
 * and returns at the first problem. Only when no problem is found does
 * preparatoryCheckIsPropertyNeeded set isPropertyNeeded. Callers then read isPropertyNeeded and
 * getViolationsOccurred on the finished object.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

/**
 * 
 * KeyStore util class
 * 
 * 
 */

public class TokenServiceKeyStoreUtilHTTP extends StoreUtilAbstract {
	/**
	 * Static, so it is already filled when the superclass constructor invokes preparatoryChecks,
	 * before any instance fields of this class are initialised.
	 */
	private static final Set<String> ALLOWED_AUTHENTICATION_TYPES = new HashSet<String>(2);
	static {
		Collections.addAll(ALLOWED_AUTHENTICATION_TYPES,
				"OAuth2SAMLBearerAssertion",
				"OAuth2ClientCredentials");
	}

	public TokenServiceKeyStoreUtilHTTP(final Properties properties, final String keyStoreProperty,
			final ViolationType keyStorePropertyRedundant) {
		super(properties, keyStoreProperty, keyStorePropertyRedundant);
	}

	@Override
	protected ViolationSet preparatoryChecks(final Properties p, final String keyStoreProperty,
			final ViolationType keyStorePropertyRedundant) {
		boolean keyStorePropertyExists = p.containsKey(keyStoreProperty);

		boolean isHttpsUsed = false;
		boolean isProxyTypeInternet = true;
		boolean isAllowedAuthentication = false;

		// Without a URL the HTTPS condition cannot be judged, so a present store property triggers
		// TOKEN_SERVICE_URL_MISSING instead.
		if (!p.containsKey("tokenServiceURL") && keyStorePropertyExists) {
			return ViolationSet.createViolationSet(new Violation(ViolationType.TOKEN_SERVICE_URL_MISSING,
					Messages.getMessage(p, "MandatoryPropertyMissingNeededToCheckAnotherProperty",
							"tokenServiceURL", keyStoreProperty),
					Severity.WARNING));
		}

		if (p.containsKey("tokenServiceURL")) {
			String tokenServiceURL = p.getProperty("tokenServiceURL").trim();

			if (tokenServiceURL.startsWith("https")) {
				isHttpsUsed = true;
			}

			if (!isHttpsUsed && keyStorePropertyExists) {
				return ViolationSet
						.createViolationSet(new Violation(keyStorePropertyRedundant,
								Messages.getMessage(p, "PropertyRedundant",
										"HTTPS TOKEN SERVICE URL", keyStoreProperty),
								Severity.WARNING));
			}
		}

		// An absent ProxyType keeps the Internet default. A value such as 'OnPremise' makes a
		// present property redundant.
		String proxyType = p.getProperty("ProxyType");
		if (proxyType != null && !proxyType.trim().equals("Internet")) {
			isProxyTypeInternet = false;
		}

		if (!isProxyTypeInternet && keyStorePropertyExists) {
			return ViolationSet
					.createViolationSet(new Violation(
							keyStorePropertyRedundant,
							Messages.getMessage(p,
									"PropertyRedundantBecauseOfAnotherProperty",
									keyStoreProperty, "ProxyType", "Internet"),
							Severity.WARNING));
		}

		// This check does not depend on the store property, so any configuration reaching this
		// point without Authentication yields AUTHENTICATION_MISSING and never reaches the needed
		// decision.
		if (!p.containsKey("Authentication")) {
			return ViolationSet.createViolationSet(new Violation(ViolationType.AUTHENTICATION_MISSING,
					Messages.getMessage(p, "MandatoryPropertyMissingNeededToCheckAnotherProperty",
							"Authentication", keyStoreProperty),
					Severity.WARNING));
		}
		String authentication = p.getProperty("Authentication").trim();
		isAllowedAuthentication = checkAllowedAuthentication(authentication);

		if (!isAllowedAuthentication && keyStorePropertyExists) {
			return ViolationSet
					.createViolationSet(new Violation(keyStorePropertyRedundant,
							Messages.getMessage(p, "PropertyRedundant",
									String.format("Authentication = %s", authentication), keyStoreProperty),
							Severity.WARNING));
		}

		return preparatoryCheckIsPropertyNeeded(p, isHttpsUsed, isProxyTypeInternet, isAllowedAuthentication,
				keyStorePropertyExists);
	}

	protected ViolationSet preparatoryCheckIsPropertyNeeded(final Properties properties, final boolean isHttpsUsed,
			final boolean isProxyTypeInternet, final boolean isAllowedAuthentication,
			final boolean keyStorePropertyExists) {
		// All four conditions must hold. Example: an https URL, no ProxyType,
		// OAuth2ClientCredentials and the property present together set the flag. The returned set
		// is always empty.
		if (isHttpsUsed && isProxyTypeInternet
				&& isAllowedAuthentication && keyStorePropertyExists) {
			this.isPropertyNeeded = true;
		}

		return ViolationSet.emptyViolationSet();
	}

	protected boolean checkAllowedAuthentication(final String authentication) {
		return ALLOWED_AUTHENTICATION_TYPES.contains(authentication);
	}
}
