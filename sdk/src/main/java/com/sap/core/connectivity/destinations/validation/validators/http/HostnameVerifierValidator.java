/*
 * Checks HostnameVerifier. Nothing is reported when the property is absent. A redundancy warning
 * is raised when TrustAll is "true". Otherwise an error is raised when the trimmed value is not in
 * HttpConstants.hostnameVerifiersAllowed. At most one violation is returned.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * If any exists, checks if the provided HostnameVerifier belongs into the
 * allowed list of possible values. The property is redundant when "TrustAll"
 * is set to "true".
 * 
 */
public class HostnameVerifierValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		ViolationSet violations = new ViolationSet();

		if (!properties.containsKey("HostnameVerifier")) {
			return violations;
		}

		if (properties.containsKey("TrustAll")) {
			String trustAllValue = properties.getProperty("TrustAll").trim();
			boolean trustAll = false;
			// Only "true", in any letter case and after trimming, sets trustAll. Any other
			// TrustAll value, such as "yes", falls through to the allowed-values check.
			if (trustAllValue.toLowerCase().equals("true")) {
				trustAll = true;
			}
			if (trustAll && properties.containsKey("HostnameVerifier")) {
				violations.add(new Violation(ViolationType.HOSTNAME_VERIFIER_REDUNDANT, Messages.getMessage(
						"TrustAllCausesPropertyRedundant", "HostnameVerifier"), Severity.WARNING));
				return violations;
			}
		}

		// The redundancy check runs first, so with TrustAll "true" an unknown verifier value
		// yields only the warning, never this error.
		String value = properties.getProperty("HostnameVerifier").trim();
		if (!HttpConstants.hostnameVerifiersAllowed.contains(value)) {
			violations.add(new Violation(ViolationType.HOSTNAME_VERIFIER_NOT_VALID, Messages.getMessage(
					"ValueIsNotInAllowedRange", value, "HostnameVerifier",
					ValidValuesFormatter.format(HttpConstants.hostnameVerifiersAllowed)), Severity.ERROR));
			return violations;
		}

		return violations;
	}

}
