/*
 * Checks the optional peak limit by handing it to the helper that accepts non-negative whole
 * numbers.
 */
package com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;

import java.util.Properties;

/**
 * Class for validator checking, whether peak limit is in valid format
 * 
 * 
 */
public class RfcPeakLimitValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties prop) {
		// An absent key passes, while "0" or "10" pass and "010" fails.
		Validator v = new PositiveIntegerHelperValidator(RfcConstants.JCO_PEAK_LIMIT);
		return v.validate(prop);
	}

}
