/*
 * Configures GenericOAuth2PropertyValidator for tokenServicePassword, with OAuth2ClientCredentials
 * and OAuth2SAMLBearerAssertion as the allowed authentication types and
 * TOKEN_SERVICE_PASSWORD_REDUNDANT as the violation type.
 */
package com.sap.core.connectivity.apiext.validation.validators.common;

import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * 
 * Validator for checking tokenServicePassword
 * 
 * 
 */
public class TokenServicePasswordValidator extends GenericOAuth2PropertyValidator {

	public TokenServicePasswordValidator() {
		super(
				Arrays.asList("OAuth2ClientCredentials", "OAuth2SAMLBearerAssertion"),
				"tokenServicePassword", ViolationType.TOKEN_SERVICE_PASSWORD_REDUNDANT);
	}

}
