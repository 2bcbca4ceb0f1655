/*
 * Binds the shared OAuth2 property check to "assertionIssuer" for the OAuth2SAMLBearerAssertion
 * and SAMLAssertion authentication types, with only a redundant-violation type.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/** Checks that "AssertionIssuer" properties are valid. */
public class CfAssertionIssuerValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Takes the three-argument super constructor, so no required flag and no missing-violation
	 * type are given.
	 */
	public CfAssertionIssuerValidator() {
		super(Arrays.asList("OAuth2SAMLBearerAssertion", "SAMLAssertion"), "assertionIssuer",
				ViolationType.ASSERTION_ISSUER_REDUNDANT);
	}
}
