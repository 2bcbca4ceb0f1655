package com.sap.core.connectivity.apiext.validation.cf.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;
import java.util.List;

/**
 * Destination property validator which checks whether a destination property named
 * "clientSecret" exists if destination has an authentication type different from
 * "OAuth2ClientCredentials", "OAuth2JWTBearer", "OAuth2UserTokenExchange", "OAuth2Password",
 * "OAuth2RefreshToken", "OAuth2AuthorizationCode", "OAuth2TechnicalUserPropagation".
 */
public class CfClientSecretValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Constructs a {@link CfClientSecretValidator} with the supported
	 * OAuth2 authentication types.
	 */
	public CfClientSecretValidator() {
		// These are the same seven OAuth2 types as in CfClientIdValidator, and they are handed to
		// the private constructor.
		this(Arrays.asList(new String[] { "OAuth2ClientCredentials", "OAuth2JWTBearer", "OAuth2UserTokenExchange",
				"OAuth2Password", "OAuth2RefreshToken", "OAuth2AuthorizationCode", "OAuth2TechnicalUserPropagation" }));
	}

	/**
	 * Constructs a {@link GenericOAuth2PropertyValidator} with the supported authentication types.
	 */
	private CfClientSecretValidator(List<String> allowedAuthentications) {
		// No required flag or MISSING type is passed here, unlike for clientId with the same
		// types.
		super(allowedAuthentications, "clientSecret", ViolationType.CLIENT_SECRET_REDUNDANT);
	}
}
