/*
 * Applies the basic property checks to jco.client.msserv, reported as RFC_MISSING_PARAMETER, when
 * it is set together with jco.client.mshost. No format check follows, and any other combination
 * returns an empty set.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RfcMessageServerServiceValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destinationProperties) {
        ViolationSet vs = new ViolationSet();

        // Like the name check, this ignores jco.client.ashost; whether msserv is needed at all is
        // decided in RfcMessageServerHostValidator.
        if (destinationProperties.containsKey("jco.client.mshost") &&
                destinationProperties.containsKey("jco.client.msserv")){

            BasicPropertiesValidator bp = new BasicPropertiesValidator("jco.client.msserv", false,
                    ViolationType.RFC_MISSING_PARAMETER, false);

            vs.addSet(bp.validate(destinationProperties));

        }

        return vs;
    }

}
