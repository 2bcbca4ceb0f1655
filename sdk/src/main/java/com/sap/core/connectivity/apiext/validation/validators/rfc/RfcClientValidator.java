/*
 * Validates the jco.client.client property in two stages: the basic property checks first, then a
 * three-digit format check on the trimmed value.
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

/**
 * Validates the client attribute.
 */
public class RfcClientValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destinationProperties) {

        ViolationSet vs = new ViolationSet();
        BasicPropertiesValidator bp;

        bp = new BasicPropertiesValidator("jco.client.client", true,
                ViolationType.RFC_MISSING_PARAMETER, false);

        vs.addSet(bp.validate(destinationProperties));
        // The format check below runs only when the basic check produced no errors, so the basic
        // check's result is returned on its own.
        if (vs.hasErrors()) {
            return vs;
        }

        // Trimming lets surrounding spaces pass; matches must cover the whole string. Example: "
        // 001 " becomes "001" and passes, while "01", "1000" and "A01" each add
        // RFC_CLIENT_VALUE_NOT_VALID, with 3 given to the message as the expected length.
        String client = destinationProperties.getProperty("jco.client.client").trim();
        if (!client.matches("\\d{3}")) {
            vs.add(new Violation(ViolationType.RFC_CLIENT_VALUE_NOT_VALID,
                    Messages.getMessage("RfcNotValidFormat", "jco.client.client", 3), Severity.ERROR));
        }

        return vs;
    }

}
