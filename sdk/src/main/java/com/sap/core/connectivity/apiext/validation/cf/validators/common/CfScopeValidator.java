package com.sap.core.connectivity.apiext.validation.cf.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;
import java.util.List;

/**
 * Destination property validator which checks whether a destination property named
 * "scope" exists if destination has an authentication type different from
 * "OAuth2SAMLBearerAssertion", "OAuth2ClientCredentials", "OAuth2JWTBearer",
 * "OAuth2UserTokenExchange", "OAuth2Password", "OAuth2RefreshToken", "OAuth2AuthorizationCode",
 * "OAuth2TechnicalUserPropagation".
 */
public class CfScopeValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Constructs a {@link CfScopeValidator} with the supported
	 * OAuth2 authentication types.
	 */
	public CfScopeValidator() {
		// There are eight types: the seven OAuth2 flows used for clientId plus
		// OAuth2SAMLBearerAssertion. SAMLAssertion is absent.
		this(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion", "OAuth2ClientCredentials", "OAuth2JWTBearer", "OAuth2UserTokenExchange",
				"OAuth2Password", "OAuth2RefreshToken", "OAuth2AuthorizationCode", "OAuth2TechnicalUserPropagation" }));
	}

	/**
	 * Constructs a {@link GenericOAuth2PropertyValidator} with the supported authentication types.
	 */
	private CfScopeValidator(List<String> allowedAuthentications) {
		// Only a REDUNDANT violation type is passed, with no required flag or MISSING type.
		super(allowedAuthentications, "scope", ViolationType.SCOPE_REDUNDANT);
	}
}
