/*
 * Requires and checks jco.client.sysnr whenever the jco.client.ashost key exists; otherwise an
 * empty set is returned. Unlike the application-server host check, it also runs when mshost is
 * present. A failing basic check stops it before the format test.
 */
package com.sap.core.utils.destinations.validation.validators.rfc;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcSystemNumberValidator extends Validator
{
    @Override
    protected ViolationSet proceedValidation(Properties properties)
    {
        ViolationSet violations = new ViolationSet();

        if (properties.containsKey("jco.client.ashost"))
        {
            BasicPropertiesValidator sysNRValidator = new BasicPropertiesValidator("jco.client.sysnr",true,
                                                             ViolationType.RFC_MISSING_PARAMETER,false);

            violations.addSet(sysNRValidator.validate(properties));

            if (!violations.hasErrors())
            {
                // The value is trimmed before matching, so " 00 " passes, while "0", "000" and
                // "a1" fail because matches needs the whole string to be two digits.
                String sysNR = properties.getProperty("jco.client.sysnr").trim();

                // The SystemNbr must consists of two digits
                if( !sysNR.matches("\\d{2}"))
                {
                    // The message receives the key and the expected digit count, 2.
                    violations.add(new Violation(ViolationType.RFC_SYSNR_VALUE_NOT_VALID_FORMAT, Messages.getMessage(
                                        "RfcNotValidFormat", "jco.client.sysnr", 2), Severity.ERROR));
                }
            }

        }

        return violations;
    }
}
