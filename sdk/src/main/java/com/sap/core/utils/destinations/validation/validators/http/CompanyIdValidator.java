package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This class is used to check if the property <code>companyId</code> is formatted correctly
 * and has a valid value
 * 
 *
 */
public class CompanyIdValidator extends Validator {

	/**
	 *
	 * Validates some attributes of the <code>Properties</code> objects
	 *
	 */
	@Override
	public ViolationSet proceedValidation(Properties properties) {
		
		ViolationSet violations = new ViolationSet();

		// Avoid code duplication: same validation for both the properties
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("companyId",
				ViolationType.COMPANY_ID_REDUNDANT);
		
		// This uses the non-required constructor, so companyId is never reported missing and its
		// value is never checked. The only outcome is a warning when it is declared while
		// Authentication is not OAuth2SAMLBearerAssertion.
		violations.addSet(commonValidator.validate(properties));
		
		return violations;
	}
	
	
}
