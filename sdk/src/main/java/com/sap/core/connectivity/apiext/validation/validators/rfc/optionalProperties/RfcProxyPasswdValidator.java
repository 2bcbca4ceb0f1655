/*
 * Validates the optional property jco.client.proxy_passwd. Its chain of optional and non-empty
 * checks ends in a MandatoryPropertyValidator for jco.client.proxy_user that reports
 * RFC_MISSING_PARAMETER.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.MandatoryPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

public class RfcProxyPasswdValidator extends DecoratorValidator {
	
	public RfcProxyPasswdValidator() {
		// RfcProxyUserValidator holds the mirror rule and requires jco.client.proxy_passwd, so
		// user and password each point at the other.
		super(new OptionalPropertyValidator(
				"jco.client.proxy_passwd",
				new NonEmptyPropertyValidator(
						"jco.client.proxy_passwd",
						new MandatoryPropertyValidator(
								"jco.client.proxy_user", ViolationType.RFC_MISSING_PARAMETER))));
	}	
}
