/*
 * Validates destinations that use only a message server, meaning jco.client.mshost is set without
 * jco.client.ashost. It first applies the basic checks to mshost and returns at once if they find
 * errors. Otherwise it requires exactly one of jco.client.r3name and jco.client.msserv. Setting
 * both gives a WARNING; setting neither gives an ERROR.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.validators.common.BasicPropertiesValidator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RfcMessageServerHostValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destinationProperties) {
        ViolationSet vs = new ViolationSet();

        // Any other host combination returns an empty set; RfcTargetHostValidator reports a
        // missing or doubled host.
        if (destinationProperties.containsKey("jco.client.mshost") &&
                !destinationProperties.containsKey("jco.client.ashost")){

            BasicPropertiesValidator bp = new BasicPropertiesValidator("jco.client.mshost", false,
                    ViolationType.RFC_MISSING_PARAMETER, false);

            vs.addSet(bp.validate(destinationProperties));
            // Stops after host errors so that the r3name/msserv rule is judged only once the host
            // itself is acceptable.
            if (vs.hasErrors()) {
                return vs;
            }

            boolean isR3nameSet = destinationProperties.containsKey("jco.client.r3name");
            boolean isMsservSet = destinationProperties.containsKey("jco.client.msserv");

            // Only presence is tested here, not the values. Example: r3name and msserv both set
            // gives RFC_MSSERV_PORT_REDUNDANT as a warning; neither set gives
            // RFC_MSSERV_PORT_MISSING as an error; exactly one set adds nothing.
            if (isR3nameSet && isMsservSet) {
                vs.add(new Violation(ViolationType.RFC_MSSERV_PORT_REDUNDANT,
                        Messages.getMessage("TwoPropertiesSpecifiedAtSameTime", "jco.client.r3name", "jco.client.msserv"),
                        Severity.WARNING));
            } else if (!isR3nameSet && !isMsservSet) {
                vs.add(new Violation(ViolationType.RFC_MSSERV_PORT_MISSING,
                        Messages.getMessage("NoPropertyIsSpecify", "jco.client.r3name", "jco.client.msserv"),
                        Severity.ERROR));
            }
        }

        return vs;
    }

}
