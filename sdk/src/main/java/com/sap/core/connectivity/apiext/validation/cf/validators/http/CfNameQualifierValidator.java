/*
 * Binds the shared OAuth2 property check to "nameQualifier" for OAuth2SAMLBearerAssertion and
 * SAMLAssertion, giving only a redundant-violation type.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/** Checks that "NameQualifier" properties are valid. */
public class CfNameQualifierValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Uses the same two-type list as the other SAML property validators, and no required flag is
	 * passed.
	 */
	public CfNameQualifierValidator() {
		super(Arrays.asList("OAuth2SAMLBearerAssertion", "SAMLAssertion"), "nameQualifier",
				ViolationType.NAME_QUALIFIER_REDUNDANT);
	}
}
