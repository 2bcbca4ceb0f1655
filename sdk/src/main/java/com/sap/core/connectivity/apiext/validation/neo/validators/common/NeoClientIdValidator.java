/*
 * Checks the clientId destination property through the generic OAuth2 property check, set up for
 * client-credentials authentication with a true flag and two violation types.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Validator for Destination property "clientId": It is required for
 * "OAuth2ClientCredentials" authentication.
 * 
 */
public class NeoClientIdValidator extends GenericOAuth2PropertyValidator {

	public NeoClientIdValidator() {
		// The order is authentication types, name, flag, then CLIENT_ID_REDUNDANT before
		// CLIENT_ID_MISSING, matching the five-argument base constructor.
		super(Arrays.asList(new String[] { "OAuth2ClientCredentials" }), "clientId", true,
				ViolationType.CLIENT_ID_REDUNDANT, ViolationType.CLIENT_ID_MISSING);

	}

}
