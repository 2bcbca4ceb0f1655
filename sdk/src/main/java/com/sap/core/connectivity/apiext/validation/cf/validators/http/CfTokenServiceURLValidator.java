/*
 * Extends TokenServiceURLValidator rather than the generic OAuth2 check, binding it to
 * "tokenServiceURL" for six OAuth2 authentication types with a true flag and both violation types.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceURLValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/** Checks that "TokenServiceURL" properties are valid. */
public class CfTokenServiceURLValidator extends TokenServiceURLValidator {

	/**
	 * The six types are the same set as the scope validator's, listed in a different order, and
	 * SAMLAssertion is not among them.
	 */
	public CfTokenServiceURLValidator() {
		super(Arrays.asList("OAuth2ClientCredentials", "OAuth2SAMLBearerAssertion", "OAuth2JWTBearer",
				"OAuth2UserTokenExchange", "OAuth2Password", "OAuth2RefreshToken"), "tokenServiceURL", true,
				ViolationType.TOKEN_SERVICE_URL_REDUNDANT, ViolationType.TOKEN_SERVICE_URL_MISSING);
	}
}
