/*
 * Builds a composite key/value check from five per-entry validators, configured by the subclass
 * through this constructor.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.composite.CompositeValidator;

public abstract class AbstractKeyValueCompositeValidator extends
		CompositeValidator {

	public AbstractKeyValueCompositeValidator(final String startRegex,
			final String regex, final boolean shouldCheckValue,
			final String optionalProperty, final String startErrorMessage,
			final String contentErrorMessage) {
		// Passed in this order: non-empty key, key start, key content, key end, value. startRegex
		// and regex each pair with their own message key.
		super(new KeyValueNotEmptyValidator(), new KeyValueStartValidator(
				startRegex, startErrorMessage), new KeyValueContentValidator(
				regex, contentErrorMessage), new KeyValueEndValidator(),
				new KeyValueValueValidator(shouldCheckValue,
						optionalProperty));
	}
}
