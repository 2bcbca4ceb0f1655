package com.sap.core.connectivity.apiext.validation.neo.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Validator for Destination property "scope": It applies only to
 * "OAuth2SAMLBearerAssertion" or "OAuth2ClientCredentials" authentication.
 * 
 */
public class NeoScopeValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Both OAuth2 types accept scope, so it is redundant only under other authentication types. It
	 * is never reported missing.
	 */
	public NeoScopeValidator() {
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion", "OAuth2ClientCredentials" }), "scope",
				ViolationType.SCOPE_REDUNDANT);
	}

}
