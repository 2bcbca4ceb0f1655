/*
 * Checks an optional property, named when the object is built, whose value must be a non-negative
 * whole number. It runs the basic property check for the key and stops on any error. If the key is
 * absent it returns that result as is. Otherwise it matches the trimmed value against the pooling
 * pattern, so "0" and "10" pass while "010" or "-5" add an error.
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
 * Helper class validating RFC parameter which value must be integer
 * and must be positive
 * 
 * 
 */
public class PositiveIntegerHelperValidator extends Validator {
	/**
	 * Set once by the constructor and never null afterwards.
	 */
	private String key = null;

	public PositiveIntegerHelperValidator(String key) {
		if (key == null) {
			throw new IllegalArgumentException("Parameter key cannot be null");
		}
		this.key = key;
	}

	@Override
	protected ViolationSet proceedValidation(Properties prop) {
		ViolationSet ret = new ViolationSet();
		// Check for BasicValidator
		Validator v = new BasicPropertiesValidator(this.key, false, ViolationType.RFC_MISSING_PARAMETER, false);
		ret.addSet(v.validate(prop));
		// Any error from the basic check ends validation before the format is tested.
		if (ret.hasErrors()) {
			return ret;
		}
		// A missing key is not an error because the property is optional.
		if (!prop.containsKey(this.key)) {
			return ret;
		}
		// Trimming lets " 10 " pass as "10".
		String poolingValue = prop.getProperty(this.key).trim();
		if (!poolingValue.matches(RfcConstants.JCO_POOLING_CONFIG_REGEX)) {
			Violation vl = new Violation(ViolationType.RFC_POOLING_PROPERTY_DOES_NOT_MATCH_REGEX, Messages.getMessage(
					"RfcOptionalPositiveIntegerPropertyNotValid", this.key), Severity.ERROR);
			ret.add(vl);
		}
		return ret;
	}

}
