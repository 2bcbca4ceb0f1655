/*
 * Checks the clientKey destination property through the generic OAuth2 property check, set up with
 * one authentication type, a true flag and two violation types.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Validator for Destination property "clientKey": It is required for
 * "OAuth2SAMLBearerAssertion" authentication.
 * 
 */
public class NeoClientKeyValidator extends GenericOAuth2PropertyValidator {

	public NeoClientKeyValidator() {
		// The true flag and CLIENT_KEY_MISSING come in addition to CLIENT_KEY_REDUNDANT; swapping
		// the two ViolationType arguments would still compile.
		super(Arrays.asList(new String[] { "OAuth2SAMLBearerAssertion" }), "clientKey", true,
				ViolationType.CLIENT_KEY_REDUNDANT, ViolationType.CLIENT_KEY_MISSING);

	}

}
