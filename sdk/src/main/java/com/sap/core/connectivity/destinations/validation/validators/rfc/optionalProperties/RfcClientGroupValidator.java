/*
 * Checks the optional logon group property. A group set without a message server host draws a
 * WARNING and nothing more. Otherwise the shared basic checks for the group key run and give the
 * result.
 */
package com.sap.core.connectivity.destinations.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.destinations.validation.i18n.Messages;
import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.destinations.validation.validators.rfc.consts.RfcConstants;
import com.sap.core.connectivity.destinations.validation.violations.Severity;
import com.sap.core.connectivity.destinations.validation.violations.Violation;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class RfcClientGroupValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destination) {

        ViolationSet vSet = new ViolationSet();

        //group is redundant if no mshost is provided
        if (destination.containsKey(RfcConstants.JCO_GROUP) && !destination.containsKey(RfcConstants.JCO_MSHOST)){
            vSet.add(new Violation(ViolationType.RFC_CLIENT_GROUP_REDUNDANT,
                    Messages.getMessage("PropertyRedundant", RfcConstants.JCO_GROUP),
                    Severity.WARNING));
        }
        // vSet starts empty, and only the redundancy check above can add a warning, so this skips
        // the basic checks just for a redundant group.
        if (vSet.hasWarnings()) return vSet;

        Validator basicValidator = new BasicPropertiesValidator(RfcConstants.JCO_GROUP, false,
                ViolationType.RFC_MISSING_PARAMETER, false);
        vSet.addSet(basicValidator.validate(destination));
        return vSet;
    }
}
