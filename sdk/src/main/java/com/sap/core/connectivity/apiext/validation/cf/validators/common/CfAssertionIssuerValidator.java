package com.sap.core.connectivity.apiext.validation.cf.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Destination property validator which checks whether a destination property named
 * "assertionIssuer" exists if destination has an authentication type different from
 * "SAMLAssertion", "OAuth2SAMLBearerAssertion"
 */
public class CfAssertionIssuerValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Constructs a {@link GenericOAuth2PropertyValidator} with the supported authentication types.
	 */
	public CfAssertionIssuerValidator() {
		// Only a REDUNDANT violation type is passed, with no required flag or MISSING type, unlike
		// CfAudienceValidator.
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion", "SAMLAssertion" }), "assertionIssuer",
				ViolationType.ASSERTION_ISSUER_REDUNDANT);
	}
}
