package com.sap.core.connectivity.destinations.validation.validators.common;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

/**
 * Implements {@link AbstractKeyValueValidator#proceedTupleValidation(String, String)} method.<br>
 * Checks if the key-value tuple is valid.
 * There is requirement to validate if there is empty value.
 */
public class KeyValueValueValidator extends AbstractKeyValueValidator {

	protected boolean shouldCheckValue;
	private String optionalProperty;

	/**
	 * Instantiates a new instance of the validator.
	 *
	 * @param shouldCheckValue
	 *            the should check value
	 * @param optionalProperty
	 *            the optional property
	 */
	public KeyValueValueValidator(boolean shouldCheckValue,
			String optionalProperty) {
		this.shouldCheckValue = shouldCheckValue;
		this.optionalProperty = optionalProperty;
	}

	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		// When shouldCheckValue is false, every tuple passes and the value is never looked at.
		if (shouldCheckValue) {
			// A null or blank value is tolerated only when the key contains optionalProperty. The
			// key is lowercased first, so optionalProperty has to be lower case to match, and a
			// blank key never qualifies.
			if (value == null || value.trim().isEmpty()) {
				// If property key is not related to the expected optional property then add violation
				if (key.trim().isEmpty()
						|| !key.toLowerCase().contains(optionalProperty)) {
					return new Violation(
							ViolationType.PROPERTY_VALUE_MISSING,
							Messages.getMessage("MissingPropertyValue"),
							Severity.ERROR);
				}
			}
		}
		// Returning null means this tuple has no violation.
		return null;
	}
}
