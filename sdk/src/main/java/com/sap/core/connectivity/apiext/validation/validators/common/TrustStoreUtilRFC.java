/*
 * Decides whether the trust store password property of an RFC destination is redundant or needed,
 * using jco.client.use_tls, jco.destination.proxy_type and jco.client.tls_trust_all. The checks
 * run in that order and return at the first redundancy, so at most one warning results. When none
 * fires and TLS, an Internet proxy and no trust-all all hold, the inherited isPropertyNeeded flag
 * is set.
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
 * in the case of RFC destinations. To be used as instance in the TrustStorePasswordValidator class.
 */
class TrustStoreUtilRFC extends StoreUtilAbstract {

	TrustStoreUtilRFC(final Properties properties, final String property, final ViolationType redundantType) {
		super(properties, property, redundantType);
	}

	@Override
	protected ViolationSet preparatoryChecks(Properties prop, String property, 
			ViolationType redundantType) {
		boolean propExists = prop.containsKey(property);
		
		boolean useProxy = false;
		boolean trustAll = false;
		// TLS is assumed on unless use_tls is exactly "0"; that value is not trimmed, so " 0"
		// still leaves TLS on.
		boolean useTLS = true;
		
		if (prop.containsKey("jco.client.use_tls") && "0".equals(prop.getProperty("jco.client.use_tls"))) {
			if (!propExists)
				useTLS = false;
			else
				return ViolationSet.createViolationSet(new Violation(redundantType, 
						Messages.getMessage(prop, "PropertyRedundantParam", 
								"jco.client.use_tls", "0", property), Severity.WARNING));
		}

		String proxy_type = prop.getProperty("jco.destination.proxy_type");
		// Unlike the HTTP check, a missing proxy type means no Internet proxy here, so a present
		// password is then reported redundant.
		if (proxy_type != null && proxy_type.trim().equals("Internet")) {
			useProxy = true;
		}

		if (!useProxy && propExists)
			return ViolationSet.createViolationSet(new Violation(redundantType, 
					Messages.getMessage(prop, "PropertyRedundantBecauseOfAnotherProperty",
							property, "jco.destination.proxy_type", "Internet"), Severity.WARNING));

		if (prop.containsKey("jco.client.tls_trust_all")) {
			String trust_all = prop.getProperty("jco.client.tls_trust_all").trim();
			// Only "1" after trimming means trust all; values such as "0" or "true" leave trustAll
			// false.
			if ("1".equals(trust_all)) {
				trustAll = true;
			}

			if (trustAll && propExists)
				return ViolationSet.createViolationSet(new Violation(redundantType, 
						Messages.getMessage(prop, "PropertyRedundantParam", "jco.client.tls_trust_all",
								"1", property), Severity.WARNING));
		}

		//Sets the value of isPropertyNeeded depending on TLS usage, TrustAll and ProxyType
		if (useTLS && useProxy && !trustAll)
			isPropertyNeeded = true;

		// Example: use_tls absent, proxy_type "Internet" and tls_trust_all "0" set the flag and
		// return no violation.
		return ViolationSet.emptyViolationSet();
	}
}
