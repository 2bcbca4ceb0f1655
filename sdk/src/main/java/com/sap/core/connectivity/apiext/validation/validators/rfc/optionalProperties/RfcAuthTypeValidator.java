/*
 * Validates the optional property jco.destination.auth_type by handing the superclass a nested
 * chain. An OptionalPropertyValidator for the key wraps a NonEmptyPropertyValidator, which wraps a
 * SpecificValuePropertyValidator holding the three accepted values below.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.SpecificValuePropertyValidator;

public class RfcAuthTypeValidator extends DecoratorValidator {

	private static final String CONFIGURED_USER = "CONFIGURED_USER";
	private static final String PRINCIPAL_PROPAGATION = "PrincipalPropagation";
	private static final String TECHNICAL_PRINCIPAL_PROPAGATION = "TechnicalUserPropagation";
	
	public RfcAuthTypeValidator() {
		// Each validator gets the next one as its last constructor argument, so the list of
		// accepted values sits innermost.
		super(new OptionalPropertyValidator(
				"jco.destination.auth_type", 
				new NonEmptyPropertyValidator(
						"jco.destination.auth_type", 
						new SpecificValuePropertyValidator(
								"jco.destination.auth_type",
								new String[] {CONFIGURED_USER, PRINCIPAL_PROPAGATION, TECHNICAL_PRINCIPAL_PROPAGATION}))));
	}

}
