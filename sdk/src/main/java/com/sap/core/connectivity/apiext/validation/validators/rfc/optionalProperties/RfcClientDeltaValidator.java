/*
 * Validates the optional delta property as a single 0 or 1 bit by delegating to
 * BitValueHelperValidator.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.Properties;

public class RfcClientDeltaValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		// No follow-on validator is given, so the result is just the bit check.
		Validator deltaValidator = new BitValueHelperValidator(
				RfcConstants.JCO_DELTA);
		return deltaValidator.validate(properties);

	}
}
