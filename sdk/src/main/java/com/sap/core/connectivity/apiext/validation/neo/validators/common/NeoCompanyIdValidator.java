/*
 * Checks the companyId destination property by setting up the generic OAuth2 property check with
 * one authentication type and a redundancy violation.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Validator for Destination property "companyId": It applies only to
 * "OAuth2SAMLBearerAssertion" authentication.
 * 
 */
public class NeoCompanyIdValidator extends GenericOAuth2PropertyValidator {

	public NeoCompanyIdValidator() {
		// The one-element list is fixed-size, and COMPANY_ID_REDUNDANT is the only violation type
		// passed to the base class.
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion" }), "companyId",
				ViolationType.COMPANY_ID_REDUNDANT);

	}

}
