/*
 * Runs the basic check on jco.client.msserv only when both the mshost and msserv keys are present.
 * A missing msserv is not reported here, and with no mshost the result is always empty.
 */
package com.sap.core.utils.destinations.validation.validators.rfc;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcMessageServerServiceValidator extends Validator
{
    @Override
    protected ViolationSet proceedValidation(Properties properties)
    {
        ViolationSet violations = new ViolationSet();

        // ashost is not consulted, so this check also runs when both host keys are set.
        if ( properties.containsKey("jco.client.mshost") && ( properties.containsKey( "jco.client.msserv") ) )
        {
            BasicPropertiesValidator validator = new BasicPropertiesValidator("jco.client.msserv",false,
                                                      ViolationType.RFC_MISSING_PARAMETER,false);
            violations.addSet(validator.validate(properties));
        }

        return violations;
    }
}
