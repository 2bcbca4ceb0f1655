/*
 * Reports PROPERTY_VALUE_MISSING for an empty value when value checking is switched on. The
 * exception is a key whose lowercased form contains the optional property text.
 */
package com.sap.core.utils.destinations.validation.validators.common;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

/**
 * This validator checks that values are not empty, unless the key contains the
 * optional property.
 */

public class KeyValueValueValidator extends AbstractKeyValueValidator {

	protected boolean shouldCheckValue;

	private String optionalProperty;

	public KeyValueValueValidator(boolean shouldCheckValue, String optionalProperty) {

		this.shouldCheckValue = shouldCheckValue;
		this.optionalProperty = optionalProperty;
	}

	@Override
	protected Violation proceedTupleValidation(String key, String value) {

		// For example, with optionalProperty "password", an empty value under "Proxy.Password"
		// passes because "proxy.password" contains it, while an empty "User" fails. An empty key
		// always fails, and only the key is lowercased before the comparison.
		if (shouldCheckValue && (value == null || value.trim().isEmpty()) && (key.trim().isEmpty() || !key.toLowerCase().contains(optionalProperty))) {

			return new Violation(ViolationType.PROPERTY_VALUE_MISSING, Messages.getMessage("MissingPropertyValue"), Severity.ERROR);

		}

		return null;
	}
}
