/*
 * Validates jco.client.client in two stages. First BasicPropertiesValidator checks the property,
 * and only if that produced no errors is the trimmed value required to be exactly three digits.
 * The result is either the basic check's violations or at most one format ERROR.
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

public class RfcClientValidator extends Validator {
	
	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		BasicPropertiesValidator clientValidator = new BasicPropertiesValidator("jco.client.client", true, ViolationType.RFC_MISSING_PARAMETER, false);
		violations.addSet(clientValidator.validate(properties));

		// The violation set is empty before the basic check, so hasErrors here reflects that check
		// alone.
		if (!violations.hasErrors()) {
			// Only if the Client is valid will the client value be validated:
			String clientValue = properties.getProperty("jco.client.client").trim();
			// Because of the trim, " 001 " passes, while "1", "0010" and "00A" fail.
			if (!clientValue.matches("\\d{3}")) {
				// The 3 passed to the message mirrors the {3} in the pattern above, so the two
				// must change together.
				violations.add(new Violation(ViolationType.RFC_CLIENT_VALUE_NOT_VALID, Messages.getMessage("RfcNotValidFormat", "jco.client.client", 3), Severity.ERROR));
			}
		}
		
		return violations;
	}

}
