/*
 * Validates the optional property jco.client.proxy_host. Its chain of optional and non-empty
 * checks ends in a MandatoryPropertyValidator for jco.client.proxy_port that reports
 * RFC_MISSING_PARAMETER.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.MandatoryPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

public class RfcProxyHostValidator extends DecoratorValidator {
	
	public RfcProxyHostValidator() {
		// RfcProxyPortValidator holds the mirror rule and requires jco.client.proxy_host, so the
		// host and port keys each point at the other.
		super(new OptionalPropertyValidator(
				"jco.client.proxy_host",
				new NonEmptyPropertyValidator(
						"jco.client.proxy_host",
						new MandatoryPropertyValidator(
								"jco.client.proxy_port", ViolationType.RFC_MISSING_PARAMETER))));
	}	
}
