/*
 * Binds the shared OAuth2 property check to "clientId" for five OAuth2 authentication types, none
 * of them SAML-based, with a true flag and both violation types.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/** Checks that "ClientId" properties are valid. */
public class CfClientIdValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Uses the same five types as the client secret validator, but this one also passes
	 * CLIENT_ID_MISSING.
	 */
	public CfClientIdValidator() {
		super(Arrays.asList("OAuth2ClientCredentials", "OAuth2JWTBearer", "OAuth2UserTokenExchange",
				"OAuth2Password", "OAuth2RefreshToken"), "clientId", true,
				ViolationType.CLIENT_ID_REDUNDANT, ViolationType.CLIENT_ID_MISSING);
	}
}
