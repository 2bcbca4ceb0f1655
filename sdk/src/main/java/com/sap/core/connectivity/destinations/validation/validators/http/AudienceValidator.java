/*
 * Checks the audience property through GenericOAuth2SAMLBearerAssertionPropertyValidator and
 * copies the delegate's violations into a fresh set.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks the validity of the value of the Audience property
 */
public class AudienceValidator extends Validator {

    @Override
    public ViolationSet proceedValidation(Properties properties) {
        ViolationSet violations = new ViolationSet();
        
        // Required is true. With OAuth2SAMLBearerAssertion authentication, an absent or blank
        // audience gives an AUDIENCE_MISSING error. With other or no authentication, a present
        // audience gives an AUDIENCE_REDUNDANT warning.
        Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator(
        		"audience", true,
        		ViolationType.AUDIENCE_REDUNDANT,
        		ViolationType.AUDIENCE_MISSING);
        
        violations.addSet(commonValidator.validate(properties));
        
        return violations;
    }

}
