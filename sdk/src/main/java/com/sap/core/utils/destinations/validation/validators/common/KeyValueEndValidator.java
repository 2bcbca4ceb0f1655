package com.sap.core.utils.destinations.validation.validators.common;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

/**
 * This validator checks whether the key does not end with a dot.
 * 
 *
 */
public class KeyValueEndValidator extends AbstractKeyValueValidator {

	/**
	 * Needs at least one character, and the last one must not be a dot. "a.b" passes, while "a."
	 * and an empty key fail.
	 */
	private static final String KEY_REGEX_END = ".*[^.]$"; // must end not with a dot

	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		Violation result = null;

		// Validate that the key does not end with a dot
		if (!key.matches(KEY_REGEX_END)) {
			result = new Violation(ViolationType.KEY_ENDS_WITH_A_DOT, Messages.getMessage("KeyDoesNotMatchRegExEnd", key), Severity.ERROR);
		}
		return result;
	}
}
