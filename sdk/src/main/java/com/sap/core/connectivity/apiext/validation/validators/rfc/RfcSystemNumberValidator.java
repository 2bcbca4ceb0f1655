/*
 * Requires and format-checks jco.client.sysnr whenever jco.client.ashost is set, regardless of
 * jco.client.mshost. The trimmed value must be exactly two digits.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RfcSystemNumberValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destinationProperties) {
        ViolationSet vs = new ViolationSet();

        // Destinations that set only a message server skip this check and get an empty set.
        if (destinationProperties.containsKey("jco.client.ashost")) {

            // Obligatory attribute.
            BasicPropertiesValidator bp = new BasicPropertiesValidator("jco.client.sysnr", true,
                    ViolationType.RFC_MISSING_PARAMETER, false);

            vs.addSet(bp.validate(destinationProperties));
            // The format check needs a value that passed the basic checks, so errors found there
            // are returned alone.
            if (vs.hasErrors()) {
                return vs;
            }

            // Check format.
            String sysNr = destinationProperties.getProperty("jco.client.sysnr").trim();
            // Example: "00" and " 07 " pass, while "7", "007" and "1a" add
            // RFC_SYSNR_VALUE_NOT_VALID_FORMAT, with 2 given to the message as the expected
            // length.
            if (!sysNr.matches("\\d{2}")) {
                vs.add(new Violation(ViolationType.RFC_SYSNR_VALUE_NOT_VALID_FORMAT,
                        Messages.getMessage("RfcNotValidFormat", "jco.client.sysnr", 2), Severity.ERROR));
            }
        }

        return vs;
    }

}
