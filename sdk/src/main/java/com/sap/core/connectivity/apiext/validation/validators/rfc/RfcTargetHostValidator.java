/*
 * Enforces that exactly one of jco.client.ashost and jco.client.mshost is set. Neither and both
 * each produce an ERROR, and both cases share the type RFC_TARGET_HOST_MISSING but use different
 * messages. Only presence is tested; the host values are checked by the application and message
 * server validators.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RfcTargetHostValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destinationProperties) {
        ViolationSet vs = new ViolationSet();

        boolean isAsHostSet = destinationProperties.containsKey("jco.client.ashost");
        boolean isMsHostSet = destinationProperties.containsKey("jco.client.mshost");

        // This condition and the next cannot both hold, so at most one violation is returned.
        if (!isAsHostSet && !isMsHostSet) {
            vs.add(new Violation(ViolationType.RFC_TARGET_HOST_MISSING,
                    Messages.getMessage("NoPropertyIsSpecify", "jco.client.ashost", "jco.client.mshost"),
                    Severity.ERROR));
        }

        if (isAsHostSet && isMsHostSet) {
            vs.add(new Violation(ViolationType.RFC_TARGET_HOST_MISSING,
                    Messages.getMessage("TwoPropertiesSpecifiedAtSameTime", "jco.client.ashost", "jco.client.mshost"),
                    Severity.ERROR));
        }

        return vs;
    }

}
