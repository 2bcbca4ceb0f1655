package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks the validity of the value of the CompanyId property
 */
public class CompanyIdValidator extends Validator {

    @Override
    public ViolationSet proceedValidation(Properties properties) {
        ViolationSet violations = new ViolationSet();
        
        // companyId is optional even for OAuth2SAMLBearerAssertion. Under any other
        // Authentication, or none at all, its presence gives a COMPANY_ID_REDUNDANT warning.
        Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator(
        		"companyId",                       // property name
        		ViolationType.COMPANY_ID_REDUNDANT // type of violation for redundant properties
        );
        
        violations.addSet(commonValidator.validate(properties));
        
        return violations;
    }

}
