/*
 * Checks the nameQualifier destination property by setting up the generic OAuth2 property check
 * with one authentication type and a redundancy violation.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Validator for Destination property "nameQualifier": It applies only to
 * "OAuth2SAMLBearerAssertion" authentication.
 * 
 */
public class NeoNameQualifierValidator extends GenericOAuth2PropertyValidator {

	public NeoNameQualifierValidator() {
		// The property name string must match the destination key exactly; only
		// NAME_QUALIFIER_REDUNDANT is passed, with no flag or missing type.
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion" }), "nameQualifier",
				ViolationType.NAME_QUALIFIER_REDUNDANT);
	}

}
