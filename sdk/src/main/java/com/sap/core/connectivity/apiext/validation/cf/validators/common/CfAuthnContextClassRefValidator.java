package com.sap.core.connectivity.apiext.validation.cf.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Destination property validator which checks whether a destination property named
 * "authnContextClassRef" exists if destination has an authentication type different from
 * "SAMLAssertion", "OAuth2SAMLBearerAssertion"
 */
public class CfAuthnContextClassRefValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Constructs a {@link GenericOAuth2PropertyValidator} with the supported authentication types.
	 */
	public CfAuthnContextClassRefValidator() {
		// Uses the same two SAML-based types and the same true flag with REDUNDANT and MISSING
		// types as CfAudienceValidator.
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion", "SAMLAssertion" }), "authnContextClassRef", true,
				ViolationType.AUTHN_CONTEXT_CLASS_REF_REDUNDANT, ViolationType.AUTHN_CONTEXT_CLASS_REF_MISSING);
	}
}
