/*
 * Checks jco.client.r3name whenever both jco.client.mshost and r3name are present, regardless of
 * ashost. It runs the basic property check first, then a format check on the trimmed value.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcMessageServerNameValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();
		
		if (properties.containsKey("jco.client.mshost")) {
			if (properties.containsKey("jco.client.r3name")) {
				BasicPropertiesValidator r3NameValidator = new BasicPropertiesValidator("jco.client.r3name", false, ViolationType.RFC_MISSING_PARAMETER, false);
				violations.addSet(r3NameValidator.validate(properties));
				// Violations start empty in this method, so only errors from the r3name basic
				// check can block the format check.
				if (!violations.hasErrors()) {
					String value = properties.getProperty("jco.client.r3name").trim();
					// The value must be one letter followed by exactly two letters or digits:
					// "PRD" and "P01" pass, while "1PR", "PR" and "PRDX" fail.
					if (!value.matches("[a-zA-Z][a-zA-Z0-9]{2}")) {
						// The 3 is the total length the pattern enforces.
						violations.add(new Violation(ViolationType.RFC_R3NAME_VALUE_NOT_VALID, Messages.getMessage("RfcNotValidCharFormat", "jco.client.r3name", 3), Severity.ERROR));
					}
				}
			}
		}
		
		return violations;
	}
}
