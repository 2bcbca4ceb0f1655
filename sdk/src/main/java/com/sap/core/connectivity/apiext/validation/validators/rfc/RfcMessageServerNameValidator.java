/*
 * Validates jco.client.r3name when it is set together with jco.client.mshost. It runs the basic
 * checks first, then requires the trimmed value to be a letter followed by two letters or digits.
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

public class RfcMessageServerNameValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destinationProperties) {
        ViolationSet vs = new ViolationSet();

        // Unlike RfcMessageServerHostValidator, this condition does not look at jco.client.ashost,
        // so the name is also checked when both hosts are set.
        if (destinationProperties.containsKey("jco.client.mshost") &&
                destinationProperties.containsKey("jco.client.r3name")){

            BasicPropertiesValidator bp = new BasicPropertiesValidator("jco.client.r3name", false,
                    ViolationType.RFC_MISSING_PARAMETER, false);

            vs.addSet(bp.validate(destinationProperties));
            // The format check needs a value that passed the basic checks, so errors found there
            // are returned on their own.
            if (vs.hasErrors()) {
                return vs;
            }

            String r3Name = destinationProperties.getProperty("jco.client.r3name").trim();
            // Example: "PRD" and "A1B" pass, as does " PRD " after trimming; "1AB" fails on its
            // first character, while "AB" and "ABCD" fail on length. The message gets 3 as the
            // expected length.
            if (!r3Name.matches("[a-zA-Z][a-zA-Z0-9]{2}")){
                vs.add(new Violation(ViolationType.RFC_R3NAME_VALUE_NOT_VALID,
                        Messages.getMessage("RfcNotValidCharFormat", "jco.client.r3name", 3),
                        Severity.ERROR));
            }

        }

        return vs;
    }

}
