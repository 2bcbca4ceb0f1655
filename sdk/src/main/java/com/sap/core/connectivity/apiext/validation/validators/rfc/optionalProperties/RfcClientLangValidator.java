/*
 * Validates the optional client language property after trimming. The value may take either a
 * two-letter form or a one-character form. A basic presence and null check runs first, and errors
 * from it end validation.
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

public class RfcClientLangValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties properties) {
		ViolationSet validationSet = new ViolationSet();

		Validator langValidator = new BasicPropertiesValidator(
				RfcConstants.JCO_LANG, false, ViolationType.RFC_MISSING_PARAMETER, false);
		validationSet.addSet(langValidator.validate(properties));
		// Stops before reading the value if the basic check already reported an error.
		if (validationSet.hasErrors()) {
			return validationSet;
		}

		// A missing language is allowed and produces no violation.
		if (!properties.containsKey(RfcConstants.JCO_LANG)) {
			return validationSet;
		}

		String value = properties.getProperty(RfcConstants.JCO_LANG);
		value = value.trim();
		// Each pattern must match the whole trimmed value, so at most one of the two flags can be
		// true.
		boolean matchesISONotation = value
				.matches(RfcConstants.JCO_LANG_2LETTERS_REGEX);
		boolean matchesSAPNotation = value
				.matches(RfcConstants.JCO_LANG_1CHAR_REGEX);
		// "EN", "E" and "1" pass; "ENG", "E1" and "" fail. The 2 and 1 passed to the message are
		// the two accepted lengths.
		if (!matchesISONotation && !matchesSAPNotation) {
			Violation violation = new Violation(
					ViolationType.RFC_LANG_NOT_VALID,
					Messages.getMessage("RfcLangNotValidFormat", RfcConstants.JCO_LANG, 2, 1), Severity.ERROR);
			validationSet.add(violation);
		}

		return validationSet;
	}

}
