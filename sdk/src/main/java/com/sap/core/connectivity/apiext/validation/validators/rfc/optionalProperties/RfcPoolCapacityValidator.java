/*
 * Validates the optional pool capacity as zero or a whole number by delegating to
 * PositiveIntegerHelperValidator.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;

import java.util.Properties;

public class RfcPoolCapacityValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		// A missing property passes, and any other value must match the pooling number pattern.
		Validator poolCapacityValidator = new PositiveIntegerHelperValidator(
				RfcConstants.JCO_POOL_CAPACITY);
		return poolCapacityValidator.validate(properties);

	}
}
