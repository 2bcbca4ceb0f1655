/*
 * Checks the userIdSource destination property by setting up the generic OAuth2 property check
 * with one authentication type and a redundancy violation.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Validator for Destination property "userIdSource": It applies only to
 * "OAuth2SAMLBearerAssertion" authentication.
 * 
 */
public class NeoUserIdSourceValidator extends GenericOAuth2PropertyValidator {

	public NeoUserIdSourceValidator() {
		// The three-argument base constructor is used, so USER_ID_SOURCE_REDUNDANT is the sole
		// violation type and no flag is given.
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion" }), "userIdSource",
				ViolationType.USER_ID_SOURCE_REDUNDANT);

	}

}
