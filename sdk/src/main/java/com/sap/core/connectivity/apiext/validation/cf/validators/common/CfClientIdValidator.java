package com.sap.core.connectivity.apiext.validation.cf.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;
import java.util.List;

/**
 * Destination property validator which checks whether a destination property named
 * "clientId" exists if destination has an authentication type different from
 * "OAuth2ClientCredentials", "OAuth2JWTBearer", "OAuth2UserTokenExchange", "OAuth2Password",
 * "OAuth2RefreshToken", "OAuth2AuthorizationCode", "OAuth2TechnicalUserPropagation".
 * <p>Otherwise checks if destination property "clientId" is missing.
 * 
 */
public class CfClientIdValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Constructs a {@link #CfClientIdValidator(List)} with the supported
	 * OAuth2 authentication types.
	 */
	public CfClientIdValidator() {
		// Seven OAuth2 flows are listed. Neither SAMLAssertion nor OAuth2SAMLBearerAssertion is
		// included, unlike the SAML-based property validators.
		this(Arrays.asList(new String[] { "OAuth2ClientCredentials", "OAuth2JWTBearer", "OAuth2UserTokenExchange",
				"OAuth2Password", "OAuth2RefreshToken", "OAuth2AuthorizationCode", "OAuth2TechnicalUserPropagation" }));
	}

	/**
	 * Constructs a {@link GenericOAuth2PropertyValidator} with the supported authentication types.
	 */
	private CfClientIdValidator(List<String> allowedAuthentications) {
		// Passes true together with the MISSING type, while CfClientSecretValidator gets the same
		// seven types but only a REDUNDANT type.
		super(allowedAuthentications, "clientId", true, ViolationType.CLIENT_ID_REDUNDANT, ViolationType.CLIENT_ID_MISSING);
	}

}
