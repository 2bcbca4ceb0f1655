/*
 * Rejects RFC destination properties that carry a jco.client.mysapsso2 entry and reports it as an
 * unsupported authentication option; otherwise it reports nothing.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.i18n.Messages;
import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.Severity;
import com.sap.core.connectivity.apiext.validation.violations.Violation;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class RfcBasicAuthValidator extends Validator {

    @Override
    protected ViolationSet proceedValidation(Properties proprieties) {
        // Only the presence of the key counts, because containsKey matches even an empty value.
        // Any mysapsso2 entry therefore yields a single ERROR violation of type
        // RFC_MYSAPSSO2_NOT_SUPPORTED, with its message looked up under RfcNotSupportedAuth.
        if (proprieties.containsKey("jco.client.mysapsso2")) {
            return ViolationSet.createViolationSet(new Violation(
                    ViolationType.RFC_MYSAPSSO2_NOT_SUPPORTED, Messages.getMessage(proprieties,
                            "RfcNotSupportedAuth", "jco.client.mysapsso2"), Severity.ERROR));
        }
        return ViolationSet.emptyViolationSet();
    }
}
