/*
 * Binds the shared OAuth2 property check to "nameIdFormat" for the two SAML authentication types,
 * with only NAME_ID_FORMAT_REDUNDANT.
 */
package com.sap.core.connectivity.apiext.validation.cf.validators.http;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/** Checks that "NameIdFormat" properties are valid. */
public class CfNameIdFormatValidator extends GenericOAuth2PropertyValidator {

	/**
	 * Three-argument super constructor, so there is no required flag and no missing-violation
	 * type.
	 */
	public CfNameIdFormatValidator() {
		super(Arrays.asList("OAuth2SAMLBearerAssertion", "SAMLAssertion"), "nameIdFormat",
				ViolationType.NAME_ID_FORMAT_REDUNDANT);
	}
}
