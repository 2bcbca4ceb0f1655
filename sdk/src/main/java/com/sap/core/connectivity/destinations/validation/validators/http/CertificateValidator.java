/*
 * Checks the Certificate property by delegating to GenericSAPAssertionSSOPropertyValidator with
 * this property's missing, redundant and regex violation types.
 */
package com.sap.core.connectivity.destinations.validation.validators.http;

import com.sap.core.connectivity.destinations.validation.validators.Validator;
import com.sap.core.connectivity.destinations.validation.violations.ViolationSet;
import com.sap.core.connectivity.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * Checks the validity of the value of the Certificate property
 */
public class CertificateValidator extends Validator {

    @Override
    public ViolationSet proceedValidation(Properties properties) {
        ViolationSet violations = new ViolationSet();
        
        // The pattern matches any value holding at least one non-whitespace character, and (?s)
        // lets it span line breaks. A multi-line value with text on any line matches, while one of
        // only spaces and line breaks does not.
        Validator commonValidator = new GenericSAPAssertionSSOPropertyValidator(
        		"Certificate",
        		ViolationType.CERTIFICATE_MISSING,
        		ViolationType.CERTIFICATE_REDUNDANT,
        		ViolationType.CERTIFICATE_DOES_NOT_MATCH_REGEX,
				"(?s).*\\S.*");
        
        violations.addSet(commonValidator.validate(properties));
        
        return violations;
    }

}
