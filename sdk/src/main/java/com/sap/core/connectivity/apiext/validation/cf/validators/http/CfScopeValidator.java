/*
 * Binds the shared OAuth2 property check to "scope" for six authentication types:
 * OAuth2SAMLBearerAssertion plus the five used for clientId, but not SAMLAssertion.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/** Checks that "Scope" properties are valid. */
public class CfScopeValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Only SCOPE_REDUNDANT is passed, with no required flag and no missing type.
	 */
	public CfScopeValidator() {
		super(Arrays.asList("OAuth2SAMLBearerAssertion", "OAuth2ClientCredentials", "OAuth2JWTBearer",
				"OAuth2UserTokenExchange", "OAuth2Password", "OAuth2RefreshToken"), "scope",
				ViolationType.SCOPE_REDUNDANT);
	}
}
