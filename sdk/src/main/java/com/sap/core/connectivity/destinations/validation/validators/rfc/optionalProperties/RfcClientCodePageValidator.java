/*
 * Checks the optional code page property. It runs the shared basic checks first and returns their
 * result if it contains errors. An absent key gives an empty set. A present value is trimmed and
 * must be four digits.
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

public class RfcClientCodePageValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destination) {

        ViolationSet vSet = new ViolationSet();

        Validator basicValidator = new BasicPropertiesValidator(RfcConstants.JCO_CODEPAGE, false,
                ViolationType.RFC_MISSING_PARAMETER, false);
        vSet.addSet(basicValidator.validate(destination));
        // Errors from the basic checks are returned as they are, so the format is not checked on
        // top of them.
        if (vSet.hasErrors()) {
            return vSet;
        } 

        // An absent code page is not an error. Skipping it also keeps the null from getProperty
        // away from trim.
        if (!destination.containsKey(RfcConstants.JCO_CODEPAGE)){
            return vSet;
        }
        String codepage = destination.getProperty(RfcConstants.JCO_CODEPAGE).trim();
        // For example, 1100 passes, while 110, 11000 or ABCD add one ERROR violation. Its message
        // gets the key and 4, the required digit count.
        if (!codepage.matches(RfcConstants.JCO_CODEPAGE_REGEX)){
            vSet.add(new Violation(ViolationType.RFC_CODEPAGE_DOES_NOT_MATCH_REGEX,
                    Messages.getMessage("RfcNotValidFormat", RfcConstants.JCO_CODEPAGE, 4),
                    Severity.ERROR));
        }
        return vSet;
    }
}
