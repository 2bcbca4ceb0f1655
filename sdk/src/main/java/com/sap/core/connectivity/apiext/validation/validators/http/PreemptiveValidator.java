/*
 * Checks Preemptive only when that key is present; otherwise the result is empty. If
 * Authentication is absent, the result is a warning. If Authentication is anything other than
 * BasicAuthentication, Preemptive is warned about as redundant. With BasicAuthentication, the
 * trimmed value must be "true" or "false" in any case, otherwise the result is an error. At most
 * one violation is returned.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class PreemptiveValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {
	
		boolean authenticationExists = destinationProperties
				.containsKey("Authentication");

		if (destinationProperties.containsKey("Preemptive")) {

			// This return is required: the next statement trims the Authentication value, and
			// getProperty returns null for an absent key.
			if (!authenticationExists) {
				return ViolationSet
						.createViolationSet(new Violation(
								ViolationType.AUTHENTICATION_MISSING,
								Messages.getMessage(
										"AuthenticationMissingCannotStatePreemptiveRedundant",
										"Preemptive", "Authentication"),
								Severity.WARNING));
			}

			String authentication = destinationProperties.getProperty(
					"Authentication").trim();
			// Authentication always exists at this point, so only its value is tested. The
			// comparison is case-sensitive, so "basicauthentication" is reported as redundant.
			if (authenticationExists && !authentication.equals("BasicAuthentication")) {
				return ViolationSet
						.createViolationSet(new Violation(
								ViolationType.PREEMPTIVE_REDUNDANT,
								Messages.getMessage(
										"PropertyRedundantBecauseOfAnotherProperty",
										"Preemptive", "Authentication",
										"BasicAuthentication"),
								Severity.WARNING));
			}

			if (authenticationExists && authentication.equals("BasicAuthentication")) {
				String value = destinationProperties.getProperty("Preemptive")
						.trim();
				// For example, " TRUE " passes, while "yes" or "1" produce the error.
				if (value.toLowerCase().equals("true")
						|| value.toLowerCase().equals("false")) {
					// do nothing
				} else {
					return ViolationSet
							.createViolationSet(new Violation(
									ViolationType.VALUE_OF_BOOLEAN_PROPERTY_NOT_VALID,
									Messages.getMessage(
											"BooleanPropertyNotValid",
											"Preemptive", value),
									Severity.ERROR));
				}
			}
		}

		return ViolationSet.emptyViolationSet();
	}

}
