package com.sap.core.connectivity.destinations.validation.validators.common;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

/**
 * 
 * Validates the keys in the key-value pairs contained in a properties file, with
 * respect to the internal regex pattern provided upon instantiation.
 * 
 * 
 * 
 */
public class KeyValueContentValidator extends AbstractKeyValueValidator {

	private String keyRegexContent;

	private String errorMSGKey;

	/**
	 * Constructor.
	 * 
	 * @param keyRegexContent The regular expression which validates the content of a key.
	 * 
	 * @param errorMsgKey The corresponding key of the message to be added to the validation report.
	 */
	public KeyValueContentValidator(String keyRegexContent, String errorMsgKey) {
		this.keyRegexContent = keyRegexContent;
		this.errorMSGKey = errorMsgKey;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Violation proceedTupleValidation(String key, String value) {
		Violation result = null;		
		// matches requires the whole key to fit keyRegexContent, not just part of it. errorMSGKey
		// is a bundle key, filled with the key as its first parameter.
		if (!key.matches(keyRegexContent))
			result = new Violation(ViolationType.KEY_DOES_NOT_MATCH_REGEX, Messages
					.getMessage(errorMSGKey, key), Severity.ERROR);
		
		return result;
	}

}
