/*
 * Decides whether the trust store password property of an HTTP destination is redundant or needed,
 * using the URL scheme, ProxyType and TrustAll. preparatoryChecks tests these in that order and
 * returns at the first redundancy or at a missing URL, so at most one warning comes back. Only
 * when every check passes does it set the inherited isPropertyNeeded flag.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Trust Store property utility that validates possible cases for introducing TrustStorePassword
 * in the case of HTTP destinations. To be used as instance in the TrustStorePasswordValidator class.
 */
class TrustStoreUtilHTTP extends StoreUtilAbstract {

	TrustStoreUtilHTTP(final Properties properties, final String property, final ViolationType redundantType) {
		super(properties, property, redundantType);
	}

	@Override
	protected ViolationSet preparatoryChecks(final Properties prop, final String property, 
			final ViolationType redundantType) {
		// Computed once so each later step can tell whether its redundancy warning applies; an
		// absent property is not reported by this method.
		boolean propExists = prop.containsKey(property);

		//determining URL and if HTTPS is used
		boolean useHttps = false;

		boolean useProxy = true;
		boolean trustAll = false;

		// Without a URL the scheme cannot be judged, so the method stops with URL_MISSING even
		// when the checked property is absent.
		if (!prop.containsKey("URL"))
			return ViolationSet.createViolationSet(new Violation(ViolationType.URL_MISSING, 
					Messages.getMessage(prop, "MandatoryPropertyMissingNeededToCheckAnotherProperty",
							"URL", property), Severity.WARNING));

		if (prop.containsKey("URL")) {
			String url = prop.getProperty("URL").trim();

			if (url.startsWith("https"))
				useHttps = true;

			if (!useHttps && propExists)
				return ViolationSet.createViolationSet(new Violation(redundantType, 
						Messages.getMessage(prop, "PropertyRedundant", "HTTPS URL", property), 
						Severity.WARNING));
		}

		// checking proxy type
		String proxyType = prop.getProperty("ProxyType");
		// An absent ProxyType keeps useProxy true; any other value than "Internet" after trimming,
		// such as "OnPremise", turns it off.
		if (proxyType != null && !proxyType.trim().equals("Internet")) {
			useProxy = false;
		}

		if (!useProxy && propExists)
			return ViolationSet.createViolationSet(new Violation(redundantType, 
					Messages.getMessage(prop, "PropertyRedundantBecauseOfAnotherProperty",
							property, "ProxyType", "Internet"), Severity.WARNING));

		// checking TrustAll
		if (prop.containsKey("TrustAll")) {
			String trustAll_value = prop.get("TrustAll").toString().trim();
			// Accepts "true" in any letter case with surrounding spaces, so " TRUE " sets
			// trustAll.
			if (trustAll_value.toLowerCase().equals("true")) {
				trustAll = true;
			}

			if (trustAll && propExists)
				return ViolationSet.createViolationSet(new Violation(redundantType, 
						Messages.getMessage(prop, "PropertyRedundantParam", 
								"TrustAll", "'true'", property), Severity.WARNING));
		}

		// Sets the value of isPropertyNeeded depending on TrustAll, URL and ProxyType
		if (useHttps && useProxy && !trustAll)
			isPropertyNeeded = true;

		return ViolationSet.emptyViolationSet();
	}
}
