/*
 * Checks the optional HostnameVerifier property of a destination and returns at most one
 * violation. When the key is absent the result is empty. When TrustAll is "true" the result is a
 * warning, and the value itself is not examined, so a bad value goes unreported in that case.
 * Otherwise the trimmed value must be in HttpConstants.hostnameVerifiersAllowed, or the result is
 * an error.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.utils.ValidValuesFormatter;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.http.consts.HttpConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class HostnameVerifierValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {
		if (!destinationProperties.containsKey("HostnameVerifier")) {
			return ViolationSet.emptyViolationSet();
		}
		else {
			// If TrustAll is set to true, HostnameVerifier is ignored
			if (destinationProperties.containsKey("TrustAll")) {
				// Trimming and lowercasing mean " TRUE " counts as true. Any other value, such as
				// "yes", leaves trustAll false and falls through to the value check.
				String trustAllValue = destinationProperties.getProperty("TrustAll").trim();
				boolean trustAll = false;
				if (trustAllValue.toLowerCase().equals("true")) {
					trustAll = true;
				}
				// The HostnameVerifier key is already known to exist on this branch, so only
				// trustAll decides.
				if (trustAll && destinationProperties.containsKey("HostnameVerifier")) {
					return ViolationSet
							.createViolationSet(new Violation(
									ViolationType.HOSTNAME_VERIFIER_REDUNDANT,
									Messages.getMessage(
											"TrustAllCausesPropertyRedundant",
											"HostnameVerifier"), Severity.WARNING));
				}
			}

			String value = destinationProperties.getProperty("HostnameVerifier").trim();
			// The error message lists every allowed value through ValidValuesFormatter, so the
			// user sees the full set of choices.
			if (!HttpConstants.hostnameVerifiersAllowed.contains(value)) {
				return ViolationSet
						.createViolationSet(new Violation(
								ViolationType.HOSTNAME_VERIFIER_NOT_VALID,
								Messages.getMessage(
										"ValueIsNotInAllowedRange", value,
										"HostnameVerifier", ValidValuesFormatter
												.format(HttpConstants.hostnameVerifiersAllowed)),
								Severity.ERROR));
			}
		}

		return ViolationSet.emptyViolationSet();
	}

}
