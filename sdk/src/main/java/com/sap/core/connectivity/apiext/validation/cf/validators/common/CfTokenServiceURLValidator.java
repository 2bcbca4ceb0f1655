package com.sap.core.connectivity.apiext.validation.cf.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceURLValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;
import java.util.List;

/**
 * Destination property validator which checks whether a destination property named
 * "tokenServiceURL" exists if destination has an authentication type different from
 * "OAuth2ClientCredentials", "OAuth2SAMLBearerAssertion", "OAuth2JWTBearer",
 * "OAuth2UserTokenExchange", "OAuth2Password", "OAuth2RefreshToken", "OAuth2AuthorizationCode",
 * "OAuth2TechnicalUserPropagation".
 */
public class CfTokenServiceURLValidator extends TokenServiceURLValidator {

	/**
	 * Constructs a {@link TokenServiceURLValidator} with the supported
	 * OAuth2 authentication types.
	 */
	public CfTokenServiceURLValidator() {
		// These are the same eight types as for scope, listed in a different order, and they go to
		// TokenServiceURLValidator rather than GenericOAuth2PropertyValidator.
		this(Arrays.asList(new String[] { "OAuth2ClientCredentials", "OAuth2SAMLBearerAssertion", "OAuth2JWTBearer", "OAuth2UserTokenExchange",
				"OAuth2Password", "OAuth2RefreshToken", "OAuth2AuthorizationCode", "OAuth2TechnicalUserPropagation" }));
	}

	/**
	 * Constructs a {@link TokenServiceURLValidator} with the supported authentication types.
	 */
	private CfTokenServiceURLValidator(List<String> allowedAuthentications) {
		// Passes true with both REDUNDANT and MISSING types, unlike scope over the same eight
		// types.
		super(allowedAuthentications, "tokenServiceURL", true, ViolationType.TOKEN_SERVICE_URL_REDUNDANT, ViolationType.TOKEN_SERVICE_URL_MISSING);
	}
}
