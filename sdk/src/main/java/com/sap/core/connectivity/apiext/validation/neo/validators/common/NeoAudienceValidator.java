/*
 * Checks the audience destination property through the generic OAuth2 property check, set up with
 * one authentication type, a true flag and two violation types.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Validator for Destination property "audience": It is required for
 * "OAuth2SAMLBearerAssertion" authentication.
 * 
 */
public class NeoAudienceValidator extends GenericOAuth2PropertyValidator {

	public NeoAudienceValidator() {
		// Both violation arguments share the ViolationType type, so the compiler would not catch a
		// swap; the redundant one must come before the missing one.
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion" }), "audience", true,
				ViolationType.AUDIENCE_REDUNDANT, ViolationType.AUDIENCE_MISSING);

	}

}
