/*
 * Checks the format of jco.client.r3name, but only when both the mshost and r3name keys exist, so
 * an absent r3name is never reported here. The basic check runs first, and the pattern test
 * follows only when it reports no errors.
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

public class RfcMessageServerNameValidator extends Validator
{
    @Override
    protected ViolationSet proceedValidation(Properties properties)
    {
        ViolationSet violations = new ViolationSet();

        // This runs even if ashost is also present; only mshost and r3name are consulted.
        if (properties.containsKey("jco.client.mshost") && properties.containsKey("jco.client.r3name") )
        {
            BasicPropertiesValidator validator = new BasicPropertiesValidator("jco.client.r3name",false,
                                                      ViolationType.RFC_MISSING_PARAMETER,false);

            violations.addSet(validator.validate(properties));

            if (!violations.hasErrors())
            {
                // The value is trimmed first, so " A1B " passes. "1AB" fails because it starts
                // with a digit, and "AB" and "ABCD" fail on length, because matches requires the
                // whole string to fit.
                String r3nameValue = properties.getProperty("jco.client.r3name").trim();

                // R3name must consists of three alphanumeric characters, starting with a letter.
                if( !r3nameValue.matches("[a-zA-Z][a-zA-Z0-9]{2}"))
                {
                    // The message receives the key and the required length, 3.
                    violations.add(new Violation(ViolationType.RFC_R3NAME_VALUE_NOT_VALID, Messages.getMessage(
                                       "RfcNotValidCharFormat", "jco.client.r3name", 3), Severity.ERROR));
                }
            }
        }

        return violations;
    }
}
