package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks if the String value of "Preemptive" property is valid
 * <p>
 * In case of BasicAuthentication, "Preemptive" property is relevant and should
 * have "true" or "false" value.
 * <ul>
 * <li>The value should be either "true" or "false"</li>
 * </ul>
 * If the condition is not met, the validation aborts and a meaningful error is
 * reported.
 * <p>
 * If processed for any other type of authentication, "Preemptive" is marked as
 * redundant and raises appropriate violation.
 * <p>
 * A warning is also reported in case of missing "Authentication" property
 * within HTTP destination configuration.
 * 
 */
public class PreemptiveValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		ViolationSet violations = new ViolationSet();

		boolean authenticationExists = properties.containsKey("Authentication");
		// Nothing is reported when "Preemptive" is absent, even for BasicAuthentication.
		if (properties.containsKey("Preemptive")) {
			// Without "Authentication" redundancy cannot be decided. A warning is raised instead,
			// and the value is not judged.
			if (!authenticationExists) {
				violations.add(new Violation(ViolationType.AUTHENTICATION_MISSING, Messages.getMessage(
						"AuthenticationMissingCannotStatePreemptiveRedundant", "Preemptive",
						"Authentication"), Severity.WARNING));
				return violations;
			}

			String authentication = properties.getProperty("Authentication").trim();
			// The match is exact and case-sensitive after trimming. Any other authentication makes
			// the property redundant, and its value is left unchecked.
			if (authenticationExists && !authentication.equals("BasicAuthentication")) {
				violations.add(new Violation(ViolationType.PREEMPTIVE_REDUNDANT, Messages.getMessage(
						"PropertyRedundantBecauseOfAnotherProperty", "Preemptive", "Authentication",
						"BasicAuthentication"), Severity.WARNING));
				return violations;
			}
			if (authenticationExists && authentication.equals("BasicAuthentication")) {
				String value = properties.getProperty("Preemptive").trim();

				// The check is case-insensitive after trimming. " TRUE " and "False" are accepted;
				// "yes" or "1" give an error.
				if (!value.toLowerCase().equals("true") && !value.toLowerCase().equals("false")) {
					violations.add(new Violation(ViolationType.VALUE_OF_BOOLEAN_PROPERTY_NOT_VALID,
							Messages.getMessage("BooleanPropertyNotValid", "Preemptive", value),
							Severity.ERROR));
					return violations;
				}
			}
		}

		return violations;
	}
}
