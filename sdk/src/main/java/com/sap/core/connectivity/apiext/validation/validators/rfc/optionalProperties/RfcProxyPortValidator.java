/*
 * Validates the optional property jco.client.proxy_port. After the optional and non-empty checks,
 * a PortValidator for the key wraps a MandatoryPropertyValidator that requires
 * jco.client.proxy_host and reports RFC_MISSING_PARAMETER.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.MandatoryPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.PortValidator;
import com.sap.core.connectivity.apiext.validation.violations.ViolationType;

public class RfcProxyPortValidator extends DecoratorValidator {
	
	public RfcProxyPortValidator() {
		// The host requirement sits inside PortValidator, so it is the next step after the port
		// check, mirroring RfcProxyHostValidator, which requires the port.
		super(new OptionalPropertyValidator(
				"jco.client.proxy_port",
				new NonEmptyPropertyValidator(
						"jco.client.proxy_port",
						new PortValidator(
								"jco.client.proxy_port",
								new MandatoryPropertyValidator(
										"jco.client.proxy_host", ViolationType.RFC_MISSING_PARAMETER)))));
	}	
}
