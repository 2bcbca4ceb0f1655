package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.consts.CommonConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Validate the <Name> element of the Destination Provider. Logic of
 * validation: the Name element must exist and cannot be blank (with only blank
 * characters in it) or too long. When this is valid, check if it matches
 * certain regular expression which allows a plain name or a name of a
 * properties file. Specific violation is issued when its value is
 * inconsistent with given regex
 */

public class NameValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(final Properties destinationProperties) {
		// Checks stop at the first failure, so at most one violation is returned, in this order:
		// missing, blank, too long, pattern.
		if (!destinationProperties.containsKey("Name")) { // NAME_MISSING
			return ViolationSet.createViolationSet(new Violation(
					ViolationType.NAME_MISSING, Messages
							.getMessage("MissingElementNameErrorMSG"),
					Severity.ERROR));
		}

		final String value = destinationProperties.getProperty(
				"Name").trim();
		if (destinationProperties.getProperty("Name").trim()
				.isEmpty()) { // EMPTY_NAME
			return ViolationSet.createViolationSet(new Violation(
					ViolationType.EMPTY_NAME, Messages
							.getMessage("MissingDestinationName"),
					Severity.ERROR));
		}
		// The limit applies to the trimmed value: 200 characters pass, 201 fail.
		if (value.length() > CommonConstants.MAX_NAME_LENGTH) { // NAME_TOO_LONG
			return ViolationSet.createViolationSet(new Violation(
					ViolationType.NAME_TOO_LONG, Messages.getMessage(
							"NameTooLong", "Name",
							CommonConstants.MAX_NAME_LENGTH),
					Severity.ERROR));
		}

		// The whole value must match: word characters and hyphens, optionally followed by ".props"
		// or ".properties" in any case. "my-dest" and "cfg.PROPERTIES" pass; "my.dest" and "a b"
		// fail.
		if (!value.matches("(([\\w-]+)|([\\w-]+(\\.(?i)(props|properties))$))")) { // NAME_DOES_NOT_MATCH_REGEX
			return ViolationSet.createViolationSet(new Violation(
					ViolationType.NAME_DOES_NOT_MATCH_REGEX, Messages
							.getMessage("NameDoesNotMatchRegEx"),
					Severity.ERROR));
		}

		return ViolationSet.emptyViolationSet();
	}
}
