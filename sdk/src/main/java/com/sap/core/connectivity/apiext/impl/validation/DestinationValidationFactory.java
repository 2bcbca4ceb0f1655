/*
 * Supplies the validation to use for a given destination type.
 */
package com.sap.core.connectivity.apiext.impl.validation;

public interface DestinationValidationFactory {
	DestinationValidation getDestinationValidation(DestinationValidation.DestinationType type);
}
