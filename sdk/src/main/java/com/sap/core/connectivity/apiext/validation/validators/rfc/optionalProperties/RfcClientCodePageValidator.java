/*
 * Validates the optional client code page property, which must be exactly four digits after
 * trimming if it is present. A basic presence and null check runs first, and errors from it end
 * validation.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RfcClientCodePageValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet validationSet = new ViolationSet();

		Validator codePageValidator = new BasicPropertiesValidator(
				RfcConstants.JCO_CODEPAGE, false,
				ViolationType.RFC_MISSING_PARAMETER, false);
		validationSet.addSet(codePageValidator.validate(properties));
		// Returns before reading the value once the basic check has reported an error.
		if (validationSet.hasErrors()) {
			return validationSet;
		}

		// Leaving out the code page is allowed, so nothing more is checked.
		if (!properties.containsKey(RfcConstants.JCO_CODEPAGE)) {
			return validationSet;
		}

		String value = properties.getProperty(RfcConstants.JCO_CODEPAGE);
		value = value.trim();
		// " 1100 " trims to "1100" and passes, while "110" or "11a0" fail; the 4 passed to the
		// message is the required digit count.
		if (!value.matches(RfcConstants.JCO_CODEPAGE_REGEX)) {
			Violation violation = new Violation(
					ViolationType.RFC_CODEPAGE_DOES_NOT_MATCH_REGEX,
					Messages.getMessage("RfcNotValidFormat",
							RfcConstants.JCO_CODEPAGE, 4),
					Severity.ERROR);
			validationSet.add(violation);
		}

		return validationSet;
	}
}
