/*
 * Checks the assertionIssuer property by delegating to a
 * GenericOAuth2SAMLBearerAssertionPropertyValidator that is given only a redundant-property
 * violation type, then copying its violations into a new set.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class AssertionIssuerValidator extends Validator {

    @Override
    public ViolationSet proceedValidation(Properties properties) {
        ViolationSet violationSet = new ViolationSet();
        // The delegate is a local that is built anew on every call.
        Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("assertionIssuer", ViolationType.ASSERTION_ISSUER_REDUNDANT);
        violationSet.addSet(commonValidator.validate(properties));
        return violationSet;
    }
}
