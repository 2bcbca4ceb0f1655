/*
 * Checks one property against the "Authentication" value: when Authentication is "SAPAssertionSSO"
 * the property must be present and its trimmed value must match the regex, and for any other
 * authentication its presence is reported as redundant. The constructor fixes the property name,
 * the three violation types and the regex. proceedValidation reads only the Properties it is
 * given. Every add is followed by a return, so the set holds at most one violation.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Common class to contain validation for a given property in a destination
 * which relates to the "SAPAssertionSSO" authentication. The property name, the
 * violation types for the missing, redundant and not valid states, and the
 * regular expression to match are set by the calling class. Made for SAP
 * Assertion SSO destinations only.
 * 
 */
class GenericSAPAssertionSSOPropertyValidator extends Validator {

	private String propertyName;
	private ViolationType typeMissing;
	private ViolationType typeRedundant;
	private ViolationType typeNotValid;
	private String regex;

	GenericSAPAssertionSSOPropertyValidator(final String propertyName, final ViolationType typeMissing,
			final ViolationType typeRedundant, final ViolationType typeNotValid, final String regex) {
		this.propertyName = propertyName;
		this.typeMissing = typeMissing;
		this.typeRedundant = typeRedundant;
		this.typeNotValid = typeNotValid;
		this.regex = regex;
	}

	@Override
	public ViolationSet proceedValidation(final Properties properties) {
		ViolationSet violations = new ViolationSet();

		// Without Authentication, a present property cannot be judged, so only a warning is
		// raised. If both Authentication and the property are absent, nothing is reported.
		if (!properties.containsKey("Authentication") && properties.containsKey(propertyName)) {
			violations.add(new Violation(ViolationType.AUTHENTICATION_MISSING, Messages.getMessage(
					"MandatoryPropertyMissingNeededToCheckAnotherProperty", "Authentication", propertyName),
					Severity.WARNING));
			return violations;
		}
		if (properties.containsKey("Authentication")) {
			String authentication = properties.getProperty("Authentication").trim();
			// The comparison is exact and case-sensitive after trimming. A value such as
			// "sapassertionsso" counts as another authentication, so a present property is
			// reported as redundant.
			if (authentication.equals("SAPAssertionSSO")) {
				if (!properties.containsKey(propertyName)) {
					violations.add(new Violation(typeMissing, Messages.getMessage(
							"MissingRequiredAuthenticationRelatedProperty", "SAPAssertionSSO",
							propertyName), Severity.ERROR));
					return violations;
				} else {
					String propertyValue = properties.getProperty(propertyName).trim();
					// String.matches needs the whole trimmed value to match. With regex
					// "[0-9]{3}", "007" and " 007 " pass, while "07" and "0071" fail.
					if (!propertyValue.matches(regex)) {
						String message = null;

						// The message is chosen by a substring of the property name. "IssuerSID"
						// takes the char-format message, "RecipientClient" takes the format
						// message, and "SigningKey" takes the generic regex message. The literal 3
						// is passed whatever the regex is.
						if (propertyName.contains("SID")) {
							message = Messages.getMessage("RfcNotValidCharFormat", propertyName, 3);
						} else if (propertyName.contains("Client")) {
							message = Messages.getMessage("RfcNotValidFormat", propertyName, 3);
						} else {
							message = Messages.getMessage("SAPAssertionSSORelatedPropertyValidRegEx", propertyName);
						}

						violations.add(new Violation(typeNotValid, message, Severity.ERROR));
						return violations;
					}
				}
			} else {
				if (properties.containsKey(propertyName)) {
					violations.add(new Violation(typeRedundant, Messages.getMessage(
							"PropertyRedundantBecauseOfAnotherProperty", propertyName, "Authentication",
							"SAPAssertionSSO"), Severity.WARNING));
					return violations;
				}
			}
		}

		return violations;
	}
}
