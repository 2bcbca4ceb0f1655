/*
 * Checks that an optional property, if present, holds a single 0 or 1 after trimming, and can then
 * pass the same properties on to a follow-on validator. A presence and null check by
 * BasicPropertiesValidator runs first, and any error from it ends validation before the value is
 * read.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class BitValueHelperValidator extends Validator {
	private String key;
	/**
	 * Runs after a passed check; null when nothing follows.
	 */
	private final Validator next;

	public BitValueHelperValidator(String key) {
		this(key, null);
	}

	/**
	 * The null check on key runs after next is stored, so a null key throws
	 * IllegalArgumentException and next may itself be null.
	 */
	public BitValueHelperValidator(String key, Validator next) {
		super();
		this.next = next;
		if (key == null) {
			throw new IllegalArgumentException(
					"Parameter key cannot be null");
		}
		this.key = key;
	}

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet validationSet = new ViolationSet();

		// check if key is present and value != null
		Validator basicValidator = new BasicPropertiesValidator(key, false,
				ViolationType.RFC_MISSING_PARAMETER, false);
		validationSet.addSet(basicValidator.validate(properties));
		// Returning here means the value below is never read after the basic check has already
		// rejected the property.
		if (validationSet.hasErrors()) {
			return validationSet;
		}

		// An absent key is acceptable: the set goes back as it is, and next is not run.
		if (!properties.containsKey(key)) {
			return validationSet;
		}

		String value = properties.getProperty(key);
		// Trimming lets " 1 " pass, while values such as "10" or "yes" still fail.
		value = value.trim();
		if (!value.matches(RfcConstants.BIT_REGEX)) {
			Violation violation = new Violation(
					ViolationType.RFC_OPTIONAL_PROPERTY_DOES_NOT_MATCH_BIT_REGEX,
					Messages.getMessage("RfcOptionalBitPropertyNotValid", key),
					Severity.ERROR);
			validationSet.add(violation);
			// A failed bit check returns at once, so next runs only after a valid value.
			return validationSet;
		}

		if (next != null) {
			validationSet.addSet(next.validate(properties));
		}
		return validationSet;
	}

}
