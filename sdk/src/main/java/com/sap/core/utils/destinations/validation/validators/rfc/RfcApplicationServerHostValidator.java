/*
 * Runs the basic check on jco.client.ashost only when that key is used without jco.client.mshost.
 * If both keys are present, or ashost is absent, the result is empty; RfcTargetHostValidator
 * reports the both-present case itself.
 */
package com.sap.core.utils.destinations.validation.validators.rfc;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcApplicationServerHostValidator extends Validator
{
    @Override
    protected ViolationSet proceedValidation(Properties properties)
    {
        ViolationSet violations = new ViolationSet();

        if (properties.containsKey("jco.client.ashost") && (!properties.containsKey("jco.client.mshost")) )
        {
            BasicPropertiesValidator validator = new BasicPropertiesValidator("jco.client.ashost",false,
                                                       ViolationType.RFC_MISSING_PARAMETER,false);
            violations.addSet(validator.validate(properties));
        }

        return violations;
    }
}
