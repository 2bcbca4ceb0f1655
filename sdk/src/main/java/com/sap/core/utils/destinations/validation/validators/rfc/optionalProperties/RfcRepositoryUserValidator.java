package com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Validator, which check whether optional paramter user is in correct 
 * format or present
 * 
 * 
 */
public class RfcRepositoryUserValidator extends Validator {

	/**
	 * An absent repository user is never an error here. When the user is present,
	 * RfcRepositoryPasswdValidator then requires a repository password.
	 */
	@Override
	protected ViolationSet proceedValidation(Properties prop) {
		// USER parameter is optional, but must be in correct format if present
		Validator v2 = new BasicPropertiesValidator(RfcConstants.JCO_REPOSITORY_USER, false,
				ViolationType.RFC_MISSING_PARAMETER, false);
		return v2.validate(prop);

	}

}
