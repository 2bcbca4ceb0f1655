/*
 * Reports PROPERTY_KEY_IS_NULL for a null or whitespace-only key and accepts every other key,
 * whatever its value.
 */
package com.sap.core.utils.destinations.validation.validators.common;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

/**
 * This validator checks whether none of the keys are empty strings.
 * 
 *
 */
public class KeyValueNotEmptyValidator extends AbstractKeyValueValidator {

	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		Violation result = null;
		// The base class trims each key before calling here, so an entry keyed only by spaces
		// arrives as the empty string and is reported.
		if (key == null || key.trim().isEmpty()) {
			result = new Violation(ViolationType.PROPERTY_KEY_IS_NULL, Messages.getMessage("MissingPropertyKey"), Severity.ERROR);
		}
		return result;
	}
}
