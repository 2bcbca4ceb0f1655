/*
 * Validates the optional property jco.destination.pool_check_connection by wrapping a
 * BitValueHelperValidator for that key in the optional and non-empty validators.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;

public class RfcPoolCheckConnectionValidator extends DecoratorValidator {
	
	public RfcPoolCheckConnectionValidator() {
		// BitValueHelperValidator is built here with the key alone, whereas other files pass it a
		// further validator to run next.
		super(new OptionalPropertyValidator(
				"jco.destination.pool_check_connection", 
				new NonEmptyPropertyValidator(
						"jco.destination.pool_check_connection", 
						new BitValueHelperValidator("jco.destination.pool_check_connection"))));
	}
}
