package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

/**
 * Evaluate each key/value pair within the DestinationProvider element to see if
 * value of any of them is null or empty. if so, its property violates
 * requirement for non-empty value and a violation is issued, except the one
 * whose key contains the optional property
 */

public class KeyValueValueValidator extends AbstractKeyValueValidator {

	protected boolean shouldCheckValue;
	private String optionalProperty;

	public KeyValueValueValidator(final boolean shouldCheckValue,
			final String optionalProperty) {
		this.shouldCheckValue = shouldCheckValue;
		this.optionalProperty = optionalProperty;
	}

	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		// A blank value is allowed when shouldCheckValue is false or when the key holds the
		// optional property.
		if (shouldCheckValue && (value == null || value.trim().isEmpty())) {
			return checkAndGetViolationIfOptionalProperty(key, value);
		}
		return null;
	}

	private Violation checkAndGetViolationIfOptionalProperty(String key,
			String value) {
		// The key is lower-cased before the contains check, so optionalProperty must be lower-case
		// to match: "user" exempts "Proxy.User", while "User" exempts nothing.
		if (key.trim().isEmpty()
				|| !key.toLowerCase().contains(this.optionalProperty))
			return new Violation(ViolationType.PROPERTY_VALUE_MISSING,
					Messages.getMessage("MissingPropertyValue"),
					Severity.ERROR);
		else
			return null;
	}
}
