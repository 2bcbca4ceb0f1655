/*
 * Checks that the optional delta property, if present, is 0 or 1, by handing the work to the bit
 * helper for that key.
 */
package com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;

import java.util.Properties;

/**
 * Class checking, whether optional parameter delta is in valid format
 * 
 * 
 */
public class RfcClientDeltaValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties prop) {
		// The helper does the basic check, the handling of an absent key and the bit test, and its
		// result is returned as is.
		BitValueHelperValidator v = new BitValueHelperValidator(RfcConstants.JCO_DELTA);
		return v.validate(prop);
	}

}
