/*
 * Applies the basic property checks to jco.client.user, reporting problems as
 * RFC_MISSING_PARAMETER. The result is returned as it is.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RfcUserLogonValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destinationProperties) {
        BasicPropertiesValidator bp;

        // RfcPasswordValidator checks the password only when this user key is present.
        bp = new BasicPropertiesValidator("jco.client.user", false, ViolationType.RFC_MISSING_PARAMETER, false);

        return bp.validate(destinationProperties);
    }

}
