/*
 * Checks the optional language property. It runs the basic property check first and returns early
 * on any error or when the key is absent. A trimmed value passes if it is either two letters or a
 * single letter or digit, so "EN" and "1" pass while "ENG" or "E1" add an error.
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
 * Validator checking, whether lang parameter is in valid format
 * 
 * 
 */
public class RfcClientLangValidator extends Validator {

	@Override
	protected ViolationSet proceedValidation(Properties prop) {
		ViolationSet ret = new ViolationSet();
		// Check for BasicValidator
		Validator v = new BasicPropertiesValidator(RfcConstants.JCO_LANG, false, ViolationType.RFC_MISSING_PARAMETER,
				false);
		ret.addSet(v.validate(prop));
		if (ret.hasErrors()) {
			return ret;
		}
		if (!prop.containsKey(RfcConstants.JCO_LANG)) {
			return ret;
		}
		String langValue = prop.getProperty(RfcConstants.JCO_LANG).trim();
		// The two tests are alternatives, and failing both is an error.
		boolean valid2Letters = langValue.matches(RfcConstants.JCO_LANG_2LETTERS_REGEX);
		boolean valid1CharExternalCode = langValue.matches(RfcConstants.JCO_LANG_1CHAR_REGEX);

		if (!valid2Letters && !valid1CharExternalCode) {
			// The 2 and 1 passed to the message are the lengths that the two accepted forms allow.
			Violation vl = new Violation(ViolationType.RFC_LANG_NOT_VALID, Messages.getMessage("RfcLangNotValidFormat",
					RfcConstants.JCO_LANG, 2, 1), Severity.ERROR);
			ret.add(vl);
		}
		return ret;
	}
}
