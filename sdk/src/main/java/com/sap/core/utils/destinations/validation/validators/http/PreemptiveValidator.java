/*
 * Checks the Preemptive property only when it is present, and otherwise returns an empty set.
 * Authentication must exist, or a warning is given. It must equal BasicAuthentication after
 * trimming, or a redundancy warning is given. Then Preemptive must read true or false, and each
 * failure ends the check with a single violation.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class PreemptiveValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties propertiesToValidate) {
		ViolationSet violations = new ViolationSet();

		boolean authenticationExists = propertiesToValidate.containsKey("Authentication");

		if (propertiesToValidate.containsKey("Preemptive")) {
			// This is only a warning, because without Authentication the redundancy of Preemptive
			// cannot be judged.
			if (!authenticationExists) {
				violations.add(new Violation(ViolationType.AUTHENTICATION_MISSING, Messages.getMessage("AuthenticationMissingCannotStatePreemptiveRedundant",
						"Preemptive", "Authentication"), Severity.WARNING));
				return violations;
			}

			String authentication = propertiesToValidate.getProperty("Authentication").trim();
			if (authenticationExists) {
				// Exact, case-sensitive match, so "basicauthentication" counts as another
				// authentication type.
				if (!authentication.equals("BasicAuthentication")) {
					violations.add(new Violation(ViolationType.PREEMPTIVE_REDUNDANT, Messages.getMessage("PropertyRedundantBecauseOfAnotherProperty",
							"Preemptive", "Authentication", "BasicAuthentication"), Severity.WARNING));
					return violations;
				}

				if (authentication.equals("BasicAuthentication")) {
					String value = propertiesToValidate.getProperty("Preemptive").trim();
					// The value is trimmed and lower-cased first, so " TRUE " passes, while "yes"
					// or "1" gives an error.
					if (!value.toLowerCase().equals("true") && !value.toLowerCase().equals("false")) {
						violations.add(new Violation(ViolationType.VALUE_OF_BOOLEAN_PROPERTY_NOT_VALID, Messages.getMessage("BooleanPropertyNotValid",
								"Preemptive", value), Severity.ERROR));
						return violations;
					}
				}
			}
		}

		return violations;
	}
}
