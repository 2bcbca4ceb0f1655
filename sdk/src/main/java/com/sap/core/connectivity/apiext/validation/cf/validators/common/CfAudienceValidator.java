package com.sap.core.connectivity.apiext.validation.cf.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Destination property validator which checks whether a destination property named
 * "audience" exists if destination has an authentication type different from
 * "SAMLAssertion", "OAuth2SAMLBearerAssertion"
 */
public class CfAudienceValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Constructs a {@link GenericOAuth2PropertyValidator} with the supported authentication types.
	 */
	public CfAudienceValidator() {
		// The true flag and the MISSING type are passed in addition to the REDUNDANT type, for the
		// two SAML-based authentication types.
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion", "SAMLAssertion" }), "audience", true,
				ViolationType.AUDIENCE_REDUNDANT, ViolationType.AUDIENCE_MISSING);
	}
}
