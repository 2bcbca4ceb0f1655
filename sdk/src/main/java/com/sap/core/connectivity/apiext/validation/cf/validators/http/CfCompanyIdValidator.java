/*
 * Binds the shared OAuth2 property check to "companyId" for OAuth2SAMLBearerAssertion and
 * SAMLAssertion, with only the COMPANY_ID_REDUNDANT violation type.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/** Checks that "CompanyId" properties are valid. */
public class CfCompanyIdValidator extends GenericOAuth2PropertyValidator {

	/**
	 * No required flag is passed, as with assertionIssuer, nameIdFormat, nameQualifier and
	 * userIdSource.
	 */
	public CfCompanyIdValidator() {
		super(Arrays.asList("OAuth2SAMLBearerAssertion", "SAMLAssertion"), "companyId",
				ViolationType.COMPANY_ID_REDUNDANT);
	}
}
