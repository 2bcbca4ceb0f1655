/*
 * Reports KEY_DOES_NOT_MATCH_REGEX for any key that the configured regex does not match in full.
 * The message key comes from the caller and receives the key as its argument.
 */
package com.sap.core.utils.destinations.validation.validators.common;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

/**
 * This validator checks whether the whole key matches the given regular
 * expression.
 * 
 *
 */
public class KeyValueContentValidator extends AbstractKeyValueValidator {

	private String keyRegexContent;
	private String errorMSGKey;

	public KeyValueContentValidator(String keyRegexContent, String errorMsgKey) {
		this.keyRegexContent = keyRegexContent;
		this.errorMSGKey = errorMsgKey;
	}

	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		// A null result means the key is acceptable. String.matches anchors at both ends, so the
		// regex "a" accepts "a" but rejects "ab".
		Violation result = null;

		// Validate the whole key by regular expression
		if (!key.matches(keyRegexContent)) {
			result = new Violation(ViolationType.KEY_DOES_NOT_MATCH_REGEX, Messages.getMessage(errorMSGKey, key), Severity.ERROR);
		}
		return result;
	}
}
