package com.sap.core.connectivity.destinations.validation.validators.common;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Implements {@link Validator Validator} interface.<br>
 * Checks if Property Value matches with the Valid Type
 * according to the requirement only RFC, HTTP and MAIL Type are allowed.
 */
public class TypeValidator extends Validator {

	private String validType;

	/**
	 * Instantiates a new object of this validator.
	 *
	 * @param validType
	 *            - the valid allowed Type
	 */
	public TypeValidator(String validType) {
		// A null validType would make every Type compare unequal and be reported as not valid, so
		// it is rejected here.
		if (validType == null) {
			throw new IllegalArgumentException("Cannot validate properties. Argument passed to validator is null.");

		}
		this.validType = validType;
	}

	@Override
	public ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		// As for Name, only directly stored entries count, and a Type present only among default
		// properties is reported as missing.
		if (!properties.containsKey("Type")) {
			violations.add(new Violation(ViolationType.TYPE_MISSING,
					Messages.getMessage("MissingElementTypeErrorMsg"), Severity.ERROR));
		} else {
			// Surrounding whitespace is dropped before comparing, so " HTTP " is accepted for
			// "HTTP".
			String value = properties.getProperty("Type").trim();
			if (value.isEmpty()) {
				violations.add(new Violation(ViolationType.EMPTY_TYPE,
						Messages.getMessage("MissingDestinationType"), Severity.ERROR));
				return violations;
			}
			// The comparison is exact and case-sensitive: "http" fails against "HTTP".
			if (!value.equals(validType)) {
				violations.add(new Violation(ViolationType.TYPE_NOT_VALID,
						Messages.getMessage("TypeNotValid", validType), Severity
								.ERROR));
				return violations;
			}


		}
		return violations;
	}
}
