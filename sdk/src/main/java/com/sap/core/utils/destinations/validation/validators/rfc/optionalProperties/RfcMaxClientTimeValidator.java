/*
 * Checks the optional maximum get client time by handing it to the helper that accepts
 * non-negative whole numbers.
 */
package com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;

import java.util.Properties;

/**
 * Validator checking, whether maximal client time is in valid format
 * 
 * 
 */
public class RfcMaxClientTimeValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties prop) {
		// An absent key passes, while "0" or "30" pass and "030" fails.
		Validator v = new PositiveIntegerHelperValidator(RfcConstants.JCO_MAX_GET_TIME);
		return v.validate(prop);
	}

}
