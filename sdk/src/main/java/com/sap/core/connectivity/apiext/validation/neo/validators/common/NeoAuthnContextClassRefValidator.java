/*
 * Checks the authnContextClassRef destination property by setting up the generic OAuth2 property
 * check with one authentication type and a redundancy violation.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Validator for Destination property "authnContextClassRef": It applies only to
 * "OAuth2SAMLBearerAssertion" authentication.
 * 
 */
public class NeoAuthnContextClassRefValidator extends GenericOAuth2PropertyValidator {

	public NeoAuthnContextClassRefValidator() {
		// The property name string must match the destination key exactly, including case; only
		// AUTHN_CONTEXT_CLASS_REF_REDUNDANT is passed.
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion" }), "authnContextClassRef",
				ViolationType.AUTHN_CONTEXT_CLASS_REF_REDUNDANT);

	}

}
