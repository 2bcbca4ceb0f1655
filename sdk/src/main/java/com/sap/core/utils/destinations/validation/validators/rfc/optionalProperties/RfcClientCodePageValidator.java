/*
 * Checks the optional codepage property. It runs the basic property check first and returns early
 * on any error or when the key is absent. A value that is present is trimmed and must be exactly
 * four digits, so "1100" passes and "11A0" adds an error.
 */
package com.sap.core.utils.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.utils.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Validator checking, whether parameter codepage is in valid format
 * 
 * 
 */
public class RfcClientCodePageValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties prop) {
		ViolationSet ret = new ViolationSet();
		// Check for BasicValidator
		Validator v = new BasicPropertiesValidator(RfcConstants.JCO_CODEPAGE, false,
				ViolationType.RFC_MISSING_PARAMETER, false);
		ret.addSet(v.validate(prop));
		// Stops before the format check when the basic check has already reported an error.
		if (ret.hasErrors()) {
			return ret;
		}
		// The codepage is optional, so its absence yields only the basic check's result.
		if (!prop.containsKey(RfcConstants.JCO_CODEPAGE)) {
			return ret;
		}
		String codepageValue = prop.getProperty(RfcConstants.JCO_CODEPAGE).trim();
		if (!codepageValue.matches(RfcConstants.JCO_CODEPAGE_REGEX)) {
			// The 4 passed to the message is the digit count that the codepage pattern requires.
			Violation vl = new Violation(ViolationType.RFC_CODEPAGE_DOES_NOT_MATCH_REGEX, Messages.getMessage(
					"RfcNotValidFormat", RfcConstants.JCO_CODEPAGE, 4), Severity.ERROR);
			ret.add(vl);
		}
		return ret;
	}

}
