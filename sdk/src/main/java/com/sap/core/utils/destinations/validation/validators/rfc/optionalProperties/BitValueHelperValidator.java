/*
 * Checks an optional property, named when the object is built, whose value must be 0 or 1. It
 * first runs the basic property check for that key and stops on any error it reports. If the key
 * is absent it returns the basic result unchanged. Otherwise it tests the trimmed value against
 * the bit pattern.
 */
package com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Helper class for bit values, which can be 1 or 0
 * 
 * 
 */
public class BitValueHelperValidator extends Validator {

	/**
	 * Set once by the constructor and never null afterwards.
	 */
	private String key = null;

	public BitValueHelperValidator(String key) {
		if (key == null) {
			throw new IllegalArgumentException("Parameter key cannot be null");
		}
		this.key = key;
	}

	/**
	 * Builds one result set, so errors from the basic check and from the bit test come back
	 * together.
	 */
	@Override
	protected ViolationSet proceedValidation(Properties prop) {
		ViolationSet ret = new ViolationSet();
		// Check for BasicValidator
		Validator v = new BasicPropertiesValidator(this.key, false, ViolationType.RFC_MISSING_PARAMETER, false);
		ret.addSet(v.validate(prop));
		// Skips the format check whenever the basic check has already reported an error for the
		// key.
		if (ret.hasErrors()) {
			return ret;
		}
		// An absent key is allowed because the property is optional, so the result holds only what
		// the basic check produced.
		if (!prop.containsKey(this.key)) {
			return ret;
		}
		// Trimming lets " 1 " pass as "1".
		String value = prop.getProperty(this.key).trim();
		if (!value.matches(RfcConstants.BIT_REGEX)) {
			Violation vl = new Violation(ViolationType.RFC_OPTIONAL_PROPERTY_DOES_NOT_MATCH_BIT_REGEX,
					Messages.getMessage("RfcOptionalBitPropertyNotValid", this.key), Severity.ERROR);
			ret.add(vl);
		}
		return ret;
	}

}
