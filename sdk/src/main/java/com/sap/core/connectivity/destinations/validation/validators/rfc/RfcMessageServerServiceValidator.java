/*
 * Runs the basic property check on jco.client.msserv only when both mshost and msserv are present.
 * No format check is applied to the value here. A missing msserv is reported by
 * RfcMessageServerHostValidator.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcMessageServerServiceValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		
		if (properties.containsKey("jco.client.mshost") && properties.containsKey("jco.client.msserv")) {
			
			BasicPropertiesValidator messageServerValidator = new BasicPropertiesValidator("jco.client.msserv", false, ViolationType.RFC_MISSING_PARAMETER, false);
			violations.addSet(messageServerValidator.validate(properties));
		}
		return violations;
	}
}
