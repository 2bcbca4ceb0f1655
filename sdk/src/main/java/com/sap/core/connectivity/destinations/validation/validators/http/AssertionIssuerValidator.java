/*
 * Checks the assertionIssuer property by delegating to
 * GenericOAuth2SAMLBearerAssertionPropertyValidator as an optional property. It is never reported
 * missing, and it gives an ASSERTION_ISSUER_REDUNDANT warning only when present while
 * Authentication is not OAuth2SAMLBearerAssertion.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks the validity of the value of the AssertionIssuer property
 */
public class AssertionIssuerValidator extends Validator {

    @Override
    public ViolationSet proceedValidation(Properties properties) {
        ViolationSet violations = new ViolationSet();
        
        // The two-argument constructor sets isRequired to false, so no missing-case type is
        // passed.
        Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator(
        		"assertionIssuer",
        		ViolationType.ASSERTION_ISSUER_REDUNDANT);
        
        violations.addSet(commonValidator.validate(properties));
        
        return violations;
    }

}
