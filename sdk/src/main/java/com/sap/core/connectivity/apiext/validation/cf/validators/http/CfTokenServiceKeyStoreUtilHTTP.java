/*
 * Narrows the shared HTTP key store helper to a fixed set of OAuth2 authentication types by
 * overriding its authentication check; everything else is inherited unchanged.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceKeyStoreUtilHTTP;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

public class CfTokenServiceKeyStoreUtilHTTP extends TokenServiceKeyStoreUtilHTTP {

	/**
	 * Filled once by the static initializer below with eight authentication type names and only
	 * read afterwards.
	 */
	private static final Set<String> ALLOWED_AUTHENTICATION_TYPES = new HashSet<String>(6);

	static {
		Collections.addAll(ALLOWED_AUTHENTICATION_TYPES, "OAuth2SAMLBearerAssertion",
				"OAuth2ClientCredentials", "OAuth2JWTBearer",
				"OAuth2Password", "OAuth2UserTokenExchange",
				"OAuth2RefreshToken", "OAuth2AuthorizationCode",
				"OAuth2TechnicalUserPropagation");
	}

	public CfTokenServiceKeyStoreUtilHTTP(final Properties properties, final String keyStoreProperty,
			final ViolationType keyStorePropertyRedundant) {
		super(properties, keyStoreProperty, keyStorePropertyRedundant);
	}

	@Override
	protected boolean checkAllowedAuthentication(final String authenticationType) {
		// Matching is exact and case-sensitive: "OAuth2JWTBearer" passes, while "oauth2jwtbearer"
		// or a type outside the set such as "Basic" does not.
		return ALLOWED_AUTHENTICATION_TYPES.contains(authenticationType);
	}
}
