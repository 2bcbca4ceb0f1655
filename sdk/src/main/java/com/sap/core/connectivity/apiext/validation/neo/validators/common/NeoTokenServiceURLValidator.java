package com.sap.core.connectivity.apiext.validation.neo.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.TokenServiceURLValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Validator for Destination property "tokenServiceURL": It is dependent that
 * "Authentication" should be either "OAuth2SAMLBearerAssertion" or
 * "OAuth2ClientCredentials".
 * 
 */
public class NeoTokenServiceURLValidator extends TokenServiceURLValidator {

	/**
	 * Extends TokenServiceURLValidator rather than the generic validator. Passes true with
	 * TOKEN_SERVICE_URL_MISSING, so both listed OAuth2 types require tokenServiceURL.
	 */
	public NeoTokenServiceURLValidator() {
		super(Arrays.asList(new String[] { "OAuth2ClientCredentials", "OAuth2SAMLBearerAssertion" }),
				"tokenServiceURL", true, ViolationType.TOKEN_SERVICE_URL_REDUNDANT,
				ViolationType.TOKEN_SERVICE_URL_MISSING);
	}

}
