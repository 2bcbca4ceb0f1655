/*
 * Reports RFC destinations that set jco.client.mysapsso2. The property's presence alone, whatever
 * its value, adds a single ERROR violation naming it; otherwise the returned set is empty.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class InvalidAuthenticationTypeValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties destinationProperties) {
        ViolationSet vs = new ViolationSet();

        // containsKey ignores the defaults table of Properties, so only an explicitly set entry
        // triggers the violation.
        if (destinationProperties.containsKey("jco.client.mysapsso2")) {
            vs.add(new Violation(ViolationType.RFC_MYSAPSSO2_NOT_SUPPORTED,
                    Messages.getMessage("RfcNotSupportedAuth", "jco.client.mysapsso2"), Severity.ERROR));
        }

        return vs;
    }

}
