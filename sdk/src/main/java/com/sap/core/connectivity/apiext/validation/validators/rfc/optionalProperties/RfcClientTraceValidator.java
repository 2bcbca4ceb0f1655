/*
 * Validates the optional trace property as a single 0 or 1 bit by delegating to
 * BitValueHelperValidator.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.Properties;

public class RfcClientTraceValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		// No follow-on validator is chained, so only the bit check runs.
		Validator traceValidator = new BitValueHelperValidator(
				RfcConstants.JCO_TRACE);
		return traceValidator.validate(properties);

	}
}
