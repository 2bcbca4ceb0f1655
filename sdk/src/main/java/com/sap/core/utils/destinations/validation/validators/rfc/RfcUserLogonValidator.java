/*
 * Delegates entirely to a BasicPropertiesValidator for jco.client.user and returns its violation
 * set unchanged. No other property is consulted, so this check applies to every RFC destination.
 */
package com.sap.core.utils.destinations.validation.validators.rfc;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcUserLogonValidator extends Validator
{
    @Override
    protected ViolationSet proceedValidation(Properties properties)
    {
        BasicPropertiesValidator validator = new BasicPropertiesValidator("jco.client.user",false,
                                                  ViolationType.RFC_MISSING_PARAMETER,false);
        return validator.validate(properties);
    }
}
