/*
 * Configures GenericOAuth2PropertyValidator for tokenServiceUser, with OAuth2ClientCredentials and
 * OAuth2SAMLBearerAssertion as the allowed authentication types and TOKEN_SERVICE_USER_REDUNDANT
 * as the violation type.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * 
 * Validator for checking tokenServiceUser
 * 
 * 
 */
public class TokenServiceUserValidator extends GenericOAuth2PropertyValidator {

	public TokenServiceUserValidator() {
		super(
				Arrays.asList("OAuth2ClientCredentials", "OAuth2SAMLBearerAssertion"),
				"tokenServiceUser", ViolationType.TOKEN_SERVICE_USER_REDUNDANT);
	}

}
