/*
 * Checks the optional pool capacity by handing it to the helper that accepts non-negative whole
 * numbers.
 */
package com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;

import java.util.Properties;

/**
 * Class for checking, whether value of pool capacity is in valid format
 * 
 * 
 */
public class RfcPoolCapacityValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties prop) {
		// An absent key passes, while "0" or "5" pass and "05" fails.
		Validator v = new PositiveIntegerHelperValidator(RfcConstants.JCO_POOL_CAPACITY);
		return v.validate(prop);
	}

}
