/*
 * Rejects destinations that set jco.client.mysapsso2. The key's presence alone adds one ERROR
 * violation, whatever its value; otherwise an empty set is returned.
 */
package com.sap.core.utils.destinations.validation.validators.rfc;

import com.sap.core.utils.destinations.validation.i18n.Messages;
import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.Severity;
import com.sap.core.utils.destinations.validation.violations.Violation;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class InvalidAuthenticationTypeValidator extends Validator
{
    @Override
    protected ViolationSet proceedValidation(Properties properties)
    {
        ViolationSet violations = new ViolationSet();

        // containsKey looks only at the object's own entries, not at any defaults given to the
        // Properties object, and an empty value still counts as present.
        if(properties.containsKey("jco.client.mysapsso2"))
        {
            violations.add(new Violation(ViolationType.RFC_MYSAPSSO2_NOT_SUPPORTED,  Messages.getMessage("RfcNotSupportedAuth",
                            "jco.client.mysapsso2"), Severity.ERROR));
        }

        return violations;
    }
}
