package com.sap.core.connectivity.destinations.validation.validators.common;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

/**
 * 
 * Validates the keys in the key-value pairs, contained in a properties file, 
 * with respect to the internal regex pattern provided upon instantiation.
 * 
 */
public class KeyValueStartValidator extends AbstractKeyValueValidator {
	private String regex;

	private String errorMSGKey;

	/**
	 * Default constructor.
	 * 
	 * @param regex  The regular expression to be applied during the keys' validation.
	 * 
	 * @param errorMsgKey The corresponding key of the message, that shall be issued as a result.
	 */
	public KeyValueStartValidator(String regex, String errorMsgKey) {
		this.regex = regex;
		this.errorMSGKey = errorMsgKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		Violation result = null;
		// Although this checks the start, matches applies the regex to the whole key, so the regex
		// must also cover the rest, e.g. by ending in ".*". The violation type is the same as the
		// content check's; only the message key differs.
		if (!key.matches(regex))
			result = new Violation(ViolationType.KEY_DOES_NOT_MATCH_REGEX, Messages
					.getMessage(errorMSGKey, key), Severity.ERROR);

		return result;
	}

}
