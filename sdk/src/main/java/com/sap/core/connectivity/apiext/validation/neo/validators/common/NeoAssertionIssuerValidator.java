/*
 * Checks the assertionIssuer destination property by setting up the generic OAuth2 property check
 * with a single authentication type and one redundancy violation.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Validator for Destination property "assertionIssuer": It applies only to
 * "OAuth2SAMLBearerAssertion" authentication.
 * 
 */
public class NeoAssertionIssuerValidator extends GenericOAuth2PropertyValidator {

	public NeoAssertionIssuerValidator() {
		// Only ASSERTION_ISSUER_REDUNDANT is passed, because this form of the base constructor
		// takes no flag and no missing-property violation type.
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion" }), "assertionIssuer",
				ViolationType.ASSERTION_ISSUER_REDUNDANT);
	}

}
