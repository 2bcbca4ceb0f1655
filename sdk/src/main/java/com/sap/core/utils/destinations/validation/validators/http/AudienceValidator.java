/*
 * Checks the audience property through a GenericOAuth2SAMLBearerAssertionPropertyValidator and
 * returns its violations in a new set.
 */
package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

public class AudienceValidator extends Validator {

    @Override
    public ViolationSet proceedValidation(Properties properties) {
        ViolationSet violationSet = new ViolationSet();
        // Unlike the assertion issuer check, this one passes true and a second violation type,
        // AUDIENCE_MISSING, alongside AUDIENCE_REDUNDANT.
        Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("audience", true, ViolationType.AUDIENCE_REDUNDANT,
                ViolationType.AUDIENCE_MISSING);
        violationSet.addSet(commonValidator.validate(properties));
        return violationSet;
    }
}
