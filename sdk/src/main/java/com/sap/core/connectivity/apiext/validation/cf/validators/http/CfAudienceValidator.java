/*
 * Binds the shared OAuth2 property check to "audience" for the two SAML authentication types,
 * passing a true flag with both redundant and missing violation types.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/** Checks that "Audience" properties are valid. */
public class CfAudienceValidator extends GenericOAuth2PropertyValidator {

	/**
	 * The true argument comes with AUDIENCE_MISSING; the three-argument form used for
	 * assertionIssuer gives no missing type.
	 */
	public CfAudienceValidator() {
		super(Arrays.asList("OAuth2SAMLBearerAssertion", "SAMLAssertion"), "audience", true,
				ViolationType.AUDIENCE_REDUNDANT, ViolationType.AUDIENCE_MISSING);
	}
}
