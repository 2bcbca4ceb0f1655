/*
 * Delegates entirely to BasicPropertiesValidator for jco.client.user and returns its violation set
 * unchanged. RfcPasswordValidator keys off the same property and skips its check when the property
 * is absent.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcUserLogonValidator extends Validator {
	
	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		BasicPropertiesValidator usernameValidator = new BasicPropertiesValidator("jco.client.user", false, ViolationType.RFC_MISSING_PARAMETER, false);
		return usernameValidator.validate(properties);
	}
}
