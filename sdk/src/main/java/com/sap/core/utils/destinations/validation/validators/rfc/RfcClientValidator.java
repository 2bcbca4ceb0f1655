/*
 * Requires jco.client.client and then checks its format. The basic check runs first, and only when
 * it reports no errors is the trimmed value tested, adding one ERROR if it is not exactly three
 * digits.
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

public class RfcClientValidator extends Validator
{
    @Override
    protected ViolationSet proceedValidation(Properties properties)
    {
        ViolationSet violations = new ViolationSet();

        BasicPropertiesValidator validator = new BasicPropertiesValidator("jco.client.client",true,
                                                  ViolationType.RFC_MISSING_PARAMETER,false);


        violations.addSet(validator.validate(properties));

        // The format test is skipped when the basic check reported errors, so the value read below
        // is expected to be present; getProperty would return null for an absent key.
        if(!violations.hasErrors())
        {
            // The value is trimmed before matching, so " 001 " passes, while "1", "0010" and "a01"
            // fail because matches needs the whole string to fit.
            String clientValue = properties.getProperty("jco.client.client").trim();

            // The client must consist of 3 digits
            if(!clientValue.matches("\\d{3}"))
            {
                // The message receives the key and the expected digit count, 3.
                violations.add(new Violation(ViolationType.RFC_CLIENT_VALUE_NOT_VALID, Messages.getMessage(
                                        "RfcNotValidFormat","jco.client.client",3), Severity.ERROR));
            }
        }

        return violations;
    }


}
