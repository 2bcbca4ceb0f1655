/*
 * Rejects RFC destinations that carry the jco.client.mysapsso2 key. It returns one ERROR violation
 * when that key is present and an empty set otherwise.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class InvalidAuthenticationTypeValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		// Checks only whether the key is present, so an empty value still triggers the error;
		// Properties.containsKey does not look at default properties.
		if (properties.containsKey("jco.client.mysapsso2")) {
			violations.add(new Violation(ViolationType.RFC_MYSAPSSO2_NOT_SUPPORTED, Messages.getMessage("RfcNotSupportedAuth", "jco.client.mysapsso2"), Severity.ERROR));
		}
		return violations;
	}
}
