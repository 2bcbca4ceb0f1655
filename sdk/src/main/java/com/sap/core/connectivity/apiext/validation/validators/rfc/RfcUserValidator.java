/*
 * Validates the jco.client.user setting of an RFC destination through a nested validator chain
 * built in the constructor, with no logic of its own.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.MandatoryPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

public class RfcUserValidator extends DecoratorValidator {

    public RfcUserValidator() {
        // The chain, from the outermost link in: an optional check on jco.client.user, then a
        // non-empty check on the same key, then a mandatory check on jco.client.passwd that
        // reports RFC_MISSING_PARAMETER. The alias-user validator uses the same shape.
        super(new OptionalPropertyValidator("jco.client.user",
                new NonEmptyPropertyValidator("jco.client.user",
                        new MandatoryPropertyValidator("jco.client.passwd",
                                ViolationType.RFC_MISSING_PARAMETER))));
    }

}
