/*
 * Validates jco.client.sysnr only when jco.client.ashost is present. It runs the basic property
 * check first, and the trimmed value must then be exactly two digits.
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

public class RfcSystemNumberValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet violations = new ViolationSet();

		// The gate looks only at ashost, so sysnr is still checked when mshost is also set, which
		// differs from RfcApplicationServerHostValidator.
		if (properties.containsKey("jco.client.ashost")) {
			BasicPropertiesValidator sysNRValidator = new BasicPropertiesValidator("jco.client.sysnr", true, ViolationType.RFC_MISSING_PARAMETER, false);
			violations.addSet(sysNRValidator.validate(properties));
			if (!violations.hasErrors()) {
				String value = properties.getProperty("jco.client.sysnr").trim();

				// Only the two-digit format is checked, not the range.
				if (!value.matches("\\d{2}")) {
					// For example, "00" and " 42 " pass, while "7", "007" and "4a" fail; the 2 in
					// the message mirrors {2}.
					violations.add(new Violation(ViolationType.RFC_SYSNR_VALUE_NOT_VALID_FORMAT, Messages.getMessage("RfcNotValidFormat", "jco.client.sysnr", 2), Severity.ERROR));
				}
			}
		}
		return violations;
	}

}
