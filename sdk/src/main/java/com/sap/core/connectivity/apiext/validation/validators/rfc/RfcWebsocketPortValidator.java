/*
 * Validates the jco.client.wsport setting of an RFC destination through a nested validator chain
 * built in the constructor, with no logic of its own.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.MandatoryPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.PortValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

public class RfcWebsocketPortValidator extends DecoratorValidator {

    public RfcWebsocketPortValidator() {
        // The chain, from the outermost link in: an optional check on jco.client.wsport, a
        // non-empty check, a PortValidator on the same key, then a mandatory check on
        // jco.client.wshost that reports RFC_MISSING_PARAMETER. Unlike the host validator, this
        // chain adds a port-specific link before the cross-key check.
        super(new OptionalPropertyValidator("jco.client.wsport",
                new NonEmptyPropertyValidator("jco.client.wsport",
                        new PortValidator("jco.client.wsport", new MandatoryPropertyValidator(
                                "jco.client.wshost", ViolationType.RFC_MISSING_PARAMETER)))));
    }

}
