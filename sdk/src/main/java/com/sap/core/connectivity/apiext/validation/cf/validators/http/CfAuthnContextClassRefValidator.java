/*
 * Binds the shared OAuth2 property check to "authnContextClassRef" for OAuth2SAMLBearerAssertion
 * and SAMLAssertion, using the five-argument super constructor with a true flag.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/** Checks that "AuthnContextClassRef" properties are valid. */
public class CfAuthnContextClassRefValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Passes the redundant violation type before the missing one, in the same order as the
	 * audience and client ID validators.
	 */
	public CfAuthnContextClassRefValidator() {
		super(Arrays.asList("OAuth2SAMLBearerAssertion", "SAMLAssertion"), "authnContextClassRef", true,
				ViolationType.AUTHN_CONTEXT_CLASS_REF_REDUNDANT, ViolationType.AUTHN_CONTEXT_CLASS_REF_MISSING);
	}
}
