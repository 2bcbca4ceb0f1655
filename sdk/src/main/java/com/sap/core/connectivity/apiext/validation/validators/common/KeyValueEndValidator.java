package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

/**
 * Evaluate each key/value pair except
 * 
 * <Name>,
 * <Type> elements to see if the key of key/value pair ends with the
 * special character '.', which is not valid.
 */

public class KeyValueEndValidator extends AbstractKeyValueValidator {

	/**
	 * The dot inside the class is literal. "a.b" passes and "a.b." fails. An empty key also fails,
	 * because one final character is required.
	 */
	private static final String KEY_REGEX_END = ".*[^.]$";

	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		Violation result = null;
		if (!key.matches(KEY_REGEX_END)) {
			result = new Violation(ViolationType.KEY_ENDS_WITH_A_DOT,
					Messages.getMessage("KeyDoesNotMatchRegExEnd",
							key), Severity.ERROR);
		}
		return result;
	}
}
