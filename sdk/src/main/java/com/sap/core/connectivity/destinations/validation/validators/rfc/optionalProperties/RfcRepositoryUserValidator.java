/*
 * Checks the optional repository user property with the shared basic checks alone, and returns
 * their violations directly. No format is enforced here. RfcRepositoryPasswdValidator decides
 * whether a password is needed by whether this key is present.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcRepositoryUserValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destination) {

        Validator basicValidator = new BasicPropertiesValidator(RfcConstants.JCO_REPOSITORY_USER, false,
                ViolationType.RFC_MISSING_PARAMETER, false);
        return basicValidator.validate(destination);
    }
}
