/*
 * Requires a Type property whose trimmed value equals the type given at construction. It reports
 * the first failure among missing, empty or mismatched as a single violation.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Validate the Type element in destination: 1. Type element should exist in
 * destination and not be empty 2. The type should be the same as the valid
 * type
 */

public class TypeValidator extends Validator {

	private String validType;

	/**
	 * A null expected type is refused. The expected type is kept untrimmed, so it must be given
	 * exactly as it should appear.
	 */
	public TypeValidator(String validType) {
		if (validType == null) {
			throw new IllegalArgumentException(
					"Cannot validate properties. Argument passed to validator is null.");
		}
		this.validType = validType;
	}

	@Override
	public ViolationSet proceedValidation(Properties destinationProperties) {
		if (!destinationProperties.containsKey("Type")) {
			return ViolationSet.createViolationSet(new Violation(
					ViolationType.TYPE_MISSING, Messages
							.getMessage("MissingElementTypeErrorMsg"),
					Severity.ERROR));
		}

		// Whitespace-only values trim to empty and are reported as EMPTY_TYPE rather than as a
		// mismatch.
		String value = destinationProperties.getProperty("Type")
				.trim();
		if (value.isEmpty()) {
			return ViolationSet.createViolationSet(new Violation(
					ViolationType.EMPTY_TYPE, Messages
							.getMessage("MissingDestinationType"),
					Severity.ERROR));
		}
		// The match is exact and case-sensitive: with validType "HTTP", a Type of " http " trims
		// to "http" and yields TYPE_NOT_VALID, whose message names the expected type.
		if (!value.equals(this.validType)) {
			return ViolationSet.createViolationSet(new Violation(
					ViolationType.TYPE_NOT_VALID, Messages.getMessage(
							"TypeNotValid", this.validType),
					Severity.ERROR));
		}
		return ViolationSet.emptyViolationSet();
	}
}
