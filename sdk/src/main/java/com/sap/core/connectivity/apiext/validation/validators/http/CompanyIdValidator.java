/*
 * Checks the companyId property by delegating to a
 * GenericOAuth2SAMLBearerAssertionPropertyValidator and returning its violation set.
 */
package com.sap.core.connectivity.apiext.validation.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.Validator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationSet;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Properties;

public class CompanyIdValidator extends Validator {

	@Override
	public ViolationSet proceedValidation(Properties inputProperties) {
		// Unlike the clientKey check, only a redundant violation type is passed here, so no
		// missing-property type is supplied.
		Validator commonValidator = new GenericOAuth2SAMLBearerAssertionPropertyValidator("companyId", ViolationType.COMPANY_ID_REDUNDANT);
		return commonValidator.validate(inputProperties);
	}
}
