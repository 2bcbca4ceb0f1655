package com.sap.core.connectivity.destinations.validation.validators.common;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

/**
 * 
 * Validates that the keys in the key-value pairs contained in a properties file are not <code>null</code> or empty.
 * 
 */
public class KeyValueNotEmptyValidator extends AbstractKeyValueValidator {
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		Violation result = null;
		// A key of only whitespace counts as empty. Keys reaching here are already trimmed by the
		// base class, and Properties holds no null keys.
		if (key == null || key.trim().isEmpty())
			result = new Violation(ViolationType.PROPERTY_KEY_IS_NULL, Messages
					.getMessage("MissingPropertyKey"), Severity.ERROR);
		return result;
	}

}
