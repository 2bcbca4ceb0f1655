/*
 * Validates the optional property jco.client.serialization_format through an optional, non-empty
 * and specific-value chain that accepts "columnBased" and "rowBased".
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.SpecificValuePropertyValidator;

public class RfcSerializationValidator extends DecoratorValidator {
	
	public RfcSerializationValidator() {
		// RfcUseBasXMLValidator reads this same key and warns on "columnBased", so a change to
		// these values must be matched there.
		super(new OptionalPropertyValidator(
				"jco.client.serialization_format",
				new NonEmptyPropertyValidator(
						"jco.client.serialization_format",
						new SpecificValuePropertyValidator(
								"jco.client.serialization_format",
								new String[]{"columnBased", "rowBased"}))));
	}		
}
