package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

/**
 * Evaluate each key/value pair within the DestinationProvider to see if key of
 * any of them is null or empty. if so, its property key violates requirement
 * for non-empty key and a violation is issued
 */

public class KeyValueNotEmptyValidator extends AbstractKeyValueValidator {

	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		Violation result = null;
		// The base class passes trimmed keys, so a whitespace-only key arrives here empty and is
		// reported as PROPERTY_KEY_IS_NULL.
		if (key == null || key.trim().isEmpty()) {
			result = new Violation(ViolationType.PROPERTY_KEY_IS_NULL,
					Messages.getMessage("MissingPropertyKey"),
					Severity.ERROR);
		}
		return result;
	}

}
