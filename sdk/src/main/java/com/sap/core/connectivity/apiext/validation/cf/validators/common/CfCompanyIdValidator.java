package com.sap.core.connectivity.apiext.validation.cf.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Destination property validator which checks whether a destination property named
 * "companyId" exists if destination has an authentication type different from
 * "SAMLAssertion", "OAuth2SAMLBearerAssertion"
 */
public class CfCompanyIdValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Constructs a {@link GenericOAuth2PropertyValidator} with the supported authentication types.
	 */
	public CfCompanyIdValidator() {
		// Only a REDUNDANT violation type is given for the two SAML-based types, with no MISSING
		// type.
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion", "SAMLAssertion" }), "companyId",
				ViolationType.COMPANY_ID_REDUNDANT);
	}
}
