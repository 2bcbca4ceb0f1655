/*
 * Checks the clientKey property by delegating to GenericOAuth2SAMLBearerAssertionPropertyValidator
 * and returning its violations in a new set.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks the validity of the value of the ClientKey property
 */
public class ClientKeyValidator extends Validator {

    @Override
    public ViolationSet proceedValidation(Properties properties) {
        ViolationSet violations = new ViolationSet();
        
        // Required is true. Under OAuth2SAMLBearerAssertion authentication, a missing or
        // whitespace-only clientKey is a CLIENT_KEY_MISSING error. Under other or no
        // authentication, a present clientKey is a CLIENT_KEY_REDUNDANT warning.
        Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator(
        		"clientKey", true,
        		ViolationType.CLIENT_KEY_REDUNDANT,
        		ViolationType.CLIENT_KEY_MISSING);
        
        violations.addSet(commonValidator.validate(properties));
        
        return violations;
    }

}
