/*
 * Checks the clientSecret destination property by setting up the generic OAuth2 property check for
 * client-credentials authentication with a redundancy violation.
 */
package com.sap.core.connectivity.apiext.validation.neo.validators.common;

import com.sap.core.connectivity.apiext.validation.validators.common.GenericOAuth2PropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

import java.util.Arrays;

/**
 * Validator for Destination property "clientSecret": It applies only to
 * "OAuth2ClientCredentials" authentication.
 * 
 */
public class NeoClientSecretValidator extends GenericOAuth2PropertyValidator {

	public NeoClientSecretValidator() {
		// The three-argument base constructor is used here, so no flag and no missing-property
		// violation type are given, only CLIENT_SECRET_REDUNDANT.
		super(Arrays.asList(new String[] { "OAuth2ClientCredentials" }), "clientSecret",
				ViolationType.CLIENT_SECRET_REDUNDANT);

	}

}
