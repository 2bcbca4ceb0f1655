/*
 * Binds the shared OAuth2 property check to "userIdSource" for the two SAML authentication types,
 * with only USER_ID_SOURCE_REDUNDANT.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/** Checks that "UserIdSource" properties are valid. */
public class CfUserIdSourceValidator extends GenericOAuth2PropertyValidator {

	/**
	 * No required flag or missing-violation type is given to the three-argument super constructor.
	 */
	public CfUserIdSourceValidator() {
		super(Arrays.asList("OAuth2SAMLBearerAssertion", "SAMLAssertion"), "userIdSource",
				ViolationType.USER_ID_SOURCE_REDUNDANT);
	}
}
