/*
 * Mirrors the HTTP key store util for MAIL destinations, but without the ProxyType condition.
 * preparatoryChecks, called from the StoreUtilAbstract constructor, tests tokenServiceURL and then
 * Authentication, and returns the first warning found. If there is none, isPropertyNeeded becomes
 * true only when the URL is HTTPS, the authentication is one of the two OAuth2 types and the store
 * property is present.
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

public class TokenServiceKeyStoreUtilMAIL extends StoreUtilAbstract {
	/**
	 * Static, so it is filled before the superclass constructor calls preparatoryChecks.
	 */
	private static final Set<String> ALLOWED_AUTHENTICATION_TYPES = new HashSet<String>(2);
	static {
		Collections.addAll(ALLOWED_AUTHENTICATION_TYPES,
				"OAuth2SAMLBearerAssertion",
				"OAuth2ClientCredentials");
	}

	public TokenServiceKeyStoreUtilMAIL(final Properties properties, final String keyStoreProperty,
			final ViolationType keyStorePropertyRedundant) {
		super(properties, keyStoreProperty, keyStorePropertyRedundant);
	}

	@Override
	protected ViolationSet preparatoryChecks(final Properties p, final String keyStoreProperty,
			final ViolationType keyStorePropertyRedundant) {
		boolean keyStorePropertyExists = p.containsKey(keyStoreProperty);

		boolean isHttpsUsed = false;
		boolean isAllowedAuthentication = false;

		if (!p.containsKey("tokenServiceURL") && keyStorePropertyExists) {
			return ViolationSet.createViolationSet(new Violation(ViolationType.TOKEN_SERVICE_URL_MISSING,
					Messages.getMessage(p, "MandatoryPropertyMissingNeededToCheckAnotherProperty",
							"tokenServiceURL", keyStoreProperty),
					Severity.WARNING));
		}

		if (p.containsKey("tokenServiceURL")) {
			final String tokenServiceURL = p.getProperty("tokenServiceURL").trim();

			// Case-sensitive prefix test on the trimmed URL.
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

		// Unlike the HTTP util, a missing Authentication is not reported on its own. It becomes
		// null, and HashSet.contains(null) returns false. A present store property then gets a
		// PropertyRedundant warning whose text reads 'Authentication = null'.
		final String authentication = p.getProperty("Authentication") == null ? null
				: p.getProperty("Authentication").trim();
		isAllowedAuthentication = checkAllowedAuthentication(authentication);

		if (!isAllowedAuthentication && keyStorePropertyExists) {
			return ViolationSet
					.createViolationSet(new Violation(keyStorePropertyRedundant,
							Messages.getMessage(p, "PropertyRedundant",
									String.format("Authentication = %s", authentication), keyStoreProperty),
							Severity.WARNING));
		}

		return preparatoryCheckIsPropertyNeeded(isHttpsUsed, isAllowedAuthentication, keyStorePropertyExists);
	}

	protected ViolationSet preparatoryCheckIsPropertyNeeded(final boolean isHttpsUsed,
			final boolean isAllowedAuthentication,
			final boolean keyStorePropertyExists) {
		// Example: an https URL, OAuth2SAMLBearerAssertion and the property present together set
		// the flag. The returned set is always empty.
		if (isHttpsUsed && isAllowedAuthentication && keyStorePropertyExists) {
			this.isPropertyNeeded = true;
		}

		return ViolationSet.emptyViolationSet();
	}

	protected boolean checkAllowedAuthentication(final String authentication) {
		return ALLOWED_AUTHENTICATION_TYPES.contains(authentication);
	}
}
