/*
 * Validates the jco.client.wshost setting of an RFC destination through a nested validator chain
 * built in the constructor, with no logic of its own.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.MandatoryPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

public class RfcWebsocketHostValidator extends DecoratorValidator {

    public RfcWebsocketHostValidator() {
        // The chain, from the outermost link in: an optional check on jco.client.wshost, then a
        // non-empty check on it, then a mandatory check on jco.client.wsport that reports
        // RFC_MISSING_PARAMETER. The port validator mirrors this chain with the two keys swapped.
        super(new OptionalPropertyValidator("jco.client.wshost",
                new NonEmptyPropertyValidator("jco.client.wshost",
                        new MandatoryPropertyValidator("jco.client.wsport",
                                ViolationType.RFC_MISSING_PARAMETER))));
    }

}
