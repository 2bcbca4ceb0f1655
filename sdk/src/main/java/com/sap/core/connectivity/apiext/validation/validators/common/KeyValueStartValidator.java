package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

/**
 * Evaluate each key/value pair except
 * 
 * <Name>,
 * <Type>, and <DestinationProvider> element to see if the key of key/value pair
 * matches regular expression specified by regex parameter. if not, it
 * violates requirement of property key start and a violation is issued
 */

public class KeyValueStartValidator extends AbstractKeyValueValidator {
	private String regex;
	private String errorMSGKey;

	public KeyValueStartValidator(final String regex, final String errorMsgKey) {
		this.regex = regex;
		this.errorMSGKey = errorMsgKey;
	}

	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		Violation result = null;
		// String.matches anchors both ends, so a start pattern must also match the rest of the
		// key, for example by ending in ".*".
		if (!key.matches(this.regex)) {
			result = new Violation(ViolationType.KEY_DOES_NOT_MATCH_REGEX,
					Messages.getMessage(this.errorMSGKey, key), Severity.ERROR);
		}
		return result;
	}
}
