package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

/**
 * Evaluate each key/value pair except
 * 
 * <Name>,
 * <Type> elements to see if the key of key/value pair matches regular
 * expression specified by regex parameter. if not, it violates requirement of
 * property key content and a violation is issued
 */

public class KeyValueContentValidator extends AbstractKeyValueValidator {

	private String keyRegexContent;
	private String errorMSGKey;

	public KeyValueContentValidator(final String keyRegexContent,
			final String errorMsgKey) {
		this.keyRegexContent = keyRegexContent;
		this.errorMSGKey = errorMsgKey;
	}

	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		Violation result = null;
		// String.matches requires the whole key to match, not just a part of it. This reports the
		// same violation type as KeyValueStartValidator; only the message key differs.
		if (!key.matches(this.keyRegexContent)) {
			result = new Violation(ViolationType.KEY_DOES_NOT_MATCH_REGEX,
					Messages.getMessage(this.errorMSGKey, key), Severity.ERROR);
		}
		return result;
	}
}
