/*
 * Checks the nameIdFormat destination property by setting up the generic OAuth2 property check
 * with one authentication type and a redundancy violation.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Validator for Destination property "nameIdFormat": It applies only to
 * "OAuth2SAMLBearerAssertion" authentication.
 * 
 */
public class NeoNameIdFormatValidator extends GenericOAuth2PropertyValidator {

	public NeoNameIdFormatValidator() {
		// The three-argument base constructor is used, with no flag and no missing-property
		// violation; only NAME_ID_FORMAT_REDUNDANT is supplied.
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion" }), "nameIdFormat",
				ViolationType.NAME_ID_FORMAT_REDUNDANT);

	}

}
