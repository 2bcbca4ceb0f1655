/*
 * Checks a single property key. A mandatory key that is absent gives an error of the configured
 * type. A present key whose value may not be empty gives an EMPTY_STRING error when its value is
 * only whitespace.
 */
package com.sap.core.utils.destinations.validation.validators.common;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class BasicPropertiesValidator extends Validator {
	
	private String key;
	private boolean isMandatory;
	private ViolationType violationIfMandatoryAndMissing;
	private boolean canBeEmpty;

	/**
	 * Passing true for canBeEmpty skips the emptiness check entirely.
	 */
	public BasicPropertiesValidator(String key, boolean isMandatory, ViolationType violaionTypeIfMandatoryAndMissing, boolean canBeEmpty) {
		this.key = key;
		this.isMandatory = isMandatory;
		this.violationIfMandatoryAndMissing = violaionTypeIfMandatoryAndMissing;
		this.canBeEmpty = canBeEmpty;
	}

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		// The two branches exclude each other, so at most one violation is produced, and a missing
		// optional key yields none.
		if (isMandatory && !properties.containsKey(key)) {
			violations.add(new Violation(violationIfMandatoryAndMissing, Messages.getMessage("PropertyMissing", key), Severity.ERROR));
		} else if (properties.containsKey(key) && !canBeEmpty) {
			// Trimming makes a value of three spaces count as empty.
			String value = properties.getProperty(key).trim();

			if (value.isEmpty()) {
				violations.add(new Violation(ViolationType.EMPTY_STRING, Messages.getMessage("ValueIsEmptyString", key), Severity.ERROR));
			}
		}

		return violations;
	}
}
