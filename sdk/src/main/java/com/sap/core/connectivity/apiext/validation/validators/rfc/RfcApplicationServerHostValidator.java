/*
 * Applies the basic property checks to jco.client.ashost, reporting problems as
 * RFC_MISSING_PARAMETER. It does so only for destinations that choose the application server path.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RfcApplicationServerHostValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destinationProperties) {
        ViolationSet vs = new ViolationSet();

        // Runs only when ashost is set and mshost is not; when both or neither are set the set
        // stays empty, and RfcTargetHostValidator reports those combinations instead.
        if(destinationProperties.containsKey("jco.client.ashost") && !destinationProperties.containsKey("jco.client.mshost")) {
            BasicPropertiesValidator bp = new BasicPropertiesValidator("jco.client.ashost", false,
                    ViolationType.RFC_MISSING_PARAMETER, false);

            vs.addSet(bp.validate(destinationProperties));
        }

        return vs;
    }

}
