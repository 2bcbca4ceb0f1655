/*
 * Validates the optional property jco.client.pcs through an optional, non-empty and specific-value
 * chain whose accepted values are the strings "1" and "2".
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.SpecificValuePropertyValidator;

public class RfcPCSValidator extends DecoratorValidator {
	
	public RfcPCSValidator() {
		// The accepted values are given as string literals, matching the string values read from
		// Properties.
		super(new OptionalPropertyValidator(
				"jco.client.pcs", 
				new NonEmptyPropertyValidator(
						"jco.client.pcs",
						new SpecificValuePropertyValidator(
								"jco.client.pcs",
								new String[] {"1", "2"}))));
	}
}
