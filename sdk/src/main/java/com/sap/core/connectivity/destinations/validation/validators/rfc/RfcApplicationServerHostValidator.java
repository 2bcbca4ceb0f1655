/*
 * Runs the basic property check on jco.client.ashost, but only when ashost is present and
 * jco.client.mshost is absent. In every other case it returns an empty set. When both hosts are
 * present, this validator reports nothing, and RfcTargetHostValidator reports the conflict
 * instead.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcApplicationServerHostValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		
		if (properties.containsKey("jco.client.ashost") && !properties.containsKey("jco.client.mshost")) {
			BasicPropertiesValidator validator = new BasicPropertiesValidator("jco.client.ashost", false, ViolationType.RFC_MISSING_PARAMETER, false);
			violations.addSet(validator.validate(properties));
		}
		
		return violations;
	}
}
