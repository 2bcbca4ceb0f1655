/*
 * Checks the Name property in a fixed order: present, not blank, at most MAX_NAME_LENGTH
 * characters, then matching NAME_REGEX. It stops at the first failure, so the returned set holds
 * at most one error.
 */
package com.sap.core.utils.destinations.validation.validators.common;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.utils.CommonConstants;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class NameValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		if (!properties.containsKey(CommonConstants.NAME)) {
			violations.add(new Violation(ViolationType.NAME_MISSING, Messages.getMessage("MissingElementNameErrorMSG"), Severity.ERROR));
			return violations;
		}

		// The trimmed value is used for the length and regex checks, so surrounding spaces neither
		// add length nor break the pattern.
		String value = properties.getProperty(CommonConstants.NAME).trim();

		if (properties.getProperty(CommonConstants.NAME).trim().isEmpty()) {

			violations.add(new Violation(ViolationType.EMPTY_NAME, Messages.getMessage("MissingDestinationName"), Severity.ERROR));

			return violations;

		}

		// With the limit of 200, a 201-character trimmed name fails here and skips the regex
		// check.
		if (value.length() > CommonConstants.MAX_NAME_LENGTH) {
			violations.add(new Violation(ViolationType.NAME_TOO_LONG, Messages.getMessage("NameTooLong", CommonConstants.NAME, CommonConstants.MAX_NAME_LENGTH), Severity.ERROR));
			return violations;
		}

		// The whole value must be word characters and hyphens, optionally followed by a .props or
		// .properties suffix in any case. For example, "my-dest" passes and "my dest" fails.
		if (!value.matches(CommonConstants.NAME_REGEX)) {
			violations.add(new Violation(ViolationType.NAME_DOES_NOT_MATCH_REGEX, Messages.getMessage("NameDoesNotMatchRegEx"), Severity.ERROR));
			return violations;
		}

		return violations;
	}
}
