/*
 * Binds the shared OAuth2 property check to "clientSecret" for the five non-SAML OAuth2
 * authentication types, passing only CLIENT_SECRET_REDUNDANT.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/** Checks that "ClientSecret" properties are valid. */
public class CfClientSecretValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Uses the three-argument super constructor, so unlike clientId no required flag or missing
	 * type is supplied.
	 */
	public CfClientSecretValidator() {
		super(Arrays.asList("OAuth2ClientCredentials", "OAuth2JWTBearer", "OAuth2UserTokenExchange",
				"OAuth2Password", "OAuth2RefreshToken"), "clientSecret", ViolationType.CLIENT_SECRET_REDUNDANT);
	}
}
