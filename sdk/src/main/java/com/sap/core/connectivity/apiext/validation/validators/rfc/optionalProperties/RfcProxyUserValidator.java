/*
 * Validates the optional property jco.client.proxy_user. Its chain of optional and non-empty
 * checks ends in a MandatoryPropertyValidator for jco.client.proxy_passwd that reports
 * RFC_MISSING_PARAMETER.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.MandatoryPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

public class RfcProxyUserValidator extends DecoratorValidator {
	
	public RfcProxyUserValidator() {
		// RfcProxyPasswdValidator holds the mirror rule, so a user with no password and a password
		// with no user are both reported.
		super(new OptionalPropertyValidator(
				"jco.client.proxy_user",
				new NonEmptyPropertyValidator(
						"jco.client.proxy_user",
						new MandatoryPropertyValidator(
								"jco.client.proxy_passwd", ViolationType.RFC_MISSING_PARAMETER))));
	}	
}
