package com.sap.core.utils.destinations.validation.validators.http;

import com.sap.core.utils.destinations.validation.validators.Validator;
import com.sap.core.utils.destinations.validation.violations.ViolationSet;
import com.sap.core.utils.destinations.validation.violations.ViolationType;

import java.util.Properties;

/**
 * This class is used to check if the property <code>clientKey</code> has a correct format and value
 * 
 */
public class ClientKeyValidator extends Validator {

	/**
	 *
	 * Validates some attributes of the <code>Properties</code> objects
	 *
	 */
	@Override
	public ViolationSet proceedValidation(Properties properties) {
	
		ViolationSet violations = new ViolationSet();

		// Avoid code duplication: same validation for this property as it is CompanyID
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("clientKey", true,
				ViolationType.CLIENT_KEY_REDUNDANT, ViolationType.CLIENT_KEY_MISSING);
		
		// Required is true, so under OAuth2SAMLBearerAssertion a missing or blank clientKey is an
		// error, both as CLIENT_KEY_MISSING. Under any other Authentication a declared clientKey
		// is only a warning.
		violations.addSet(commonValidator.validate(properties));

		return violations;
	}
	
	 
}
