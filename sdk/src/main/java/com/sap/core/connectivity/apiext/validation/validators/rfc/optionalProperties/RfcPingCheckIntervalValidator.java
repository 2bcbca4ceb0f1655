/*
 * Validates the optional property jco.destination.ws_ping_check_interval by wrapping a
 * PositiveIntegerHelperValidator for that key in the optional and non-empty validators.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;

public class RfcPingCheckIntervalValidator extends DecoratorValidator {

	public RfcPingCheckIntervalValidator() {
		// Unlike the enumeration validators, the innermost check here receives no further
		// validator to chain to.
		super(new OptionalPropertyValidator(
				"jco.destination.ws_ping_check_interval",
				new NonEmptyPropertyValidator(
						"jco.destination.ws_ping_check_interval",
						new PositiveIntegerHelperValidator("jco.destination.ws_ping_check_interval"))));
	}

}
