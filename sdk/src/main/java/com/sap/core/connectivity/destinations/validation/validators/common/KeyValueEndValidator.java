package com.sap.core.connectivity.destinations.validation.validators.common;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

/**
 * Validates the keys in the key-value pairs contained in a properties file, with 
 * respect to the prohibited key ending.
 * 
 */
public class KeyValueEndValidator extends AbstractKeyValueValidator {
	/**
	 * Requires at least one character, with a last character other than a dot (inside brackets the
	 * dot is literal). "a.b" passes; "a." and "" fail.
	 */
	private static final String KEY_REGEX_END = ".*[^.]$";

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		Violation result = null;
		
		if (!key.matches(KEY_REGEX_END))
			result = new Violation(ViolationType.KEY_ENDS_WITH_A_DOT, Messages
					.getMessage("KeyDoesNotMatchRegExEnd", key), Severity.ERROR);
		
		return result;
	}

}
