/*
 * Checks the optional logon language property. It runs the shared basic checks first and returns
 * on errors. It accepts a missing key. A present value is trimmed and accepted if it is either two
 * letters or one letter or digit.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcClientLangValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destination) {

        ViolationSet vSet = new ViolationSet();

        Validator basicValidator = new BasicPropertiesValidator(RfcConstants.JCO_LANG, false,
                ViolationType.RFC_MISSING_PARAMETER, false);
        vSet.addSet(basicValidator.validate(destination));
        if (vSet.hasErrors()) {
            // Errors from the basic checks end validation before the value is read.
            return vSet;
        }

        if (!destination.containsKey(RfcConstants.JCO_LANG)){
            // A missing language is accepted, and getProperty is not reached with an absent key.
            return vSet;
        }
        String lang = destination.getProperty(RfcConstants.JCO_LANG).trim();
        boolean twoLettersFormat = lang.matches(RfcConstants.JCO_LANG_2LETTERS_REGEX);
        boolean singleCharFormat = lang.matches(RfcConstants.JCO_LANG_1CHAR_REGEX);
        // Examples: EN and de match the two-letter form, E and 7 match the single-character form.
        // E1 and ENG match neither.
        if (twoLettersFormat || singleCharFormat){
            return vSet;
        }
        // The message gets the key and the two accepted lengths, 2 and 1.
        vSet.add(new Violation(ViolationType.RFC_LANG_NOT_VALID,
                Messages.getMessage("RfcLangNotValidFormat", RfcConstants.JCO_LANG, 2,1),
                Severity.ERROR));
        return vSet;
    }
}
