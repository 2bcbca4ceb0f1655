package com.sap.core.utils.destinations.validation.validators.common;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

/**
 * This validator checks whether keys match the given start regular expression.
 * 
 *
 */
public class KeyValueStartValidator extends AbstractKeyValueValidator {

	private String regex;
	private String errorMSGKey;

	public KeyValueStartValidator(String regex, String errorMsgKey) {
		this.regex = regex;
		this.errorMSGKey = errorMsgKey;
	}

	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		Violation result = null;

		// Validate the key against the start regular expression
		if (!key.matches(regex)) {
			result = new Violation(ViolationType.KEY_DOES_NOT_MATCH_REGEX, Messages.getMessage(errorMSGKey, key), Severity.ERROR);
		}
		return result;
	}

}
