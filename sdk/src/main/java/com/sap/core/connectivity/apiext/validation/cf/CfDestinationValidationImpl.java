/*
 * Provides the Cloud Foundry form of destination validation by handing the parent class a factory
 * that builds Cloud Foundry specific validators.
 */
package com.sap.core.connectivity.apiext.validation.cf;

import com.sap.core.connectivity.apiext.internal.api.validation.CfDestinationValidation;
import com.sap.core.connectivity.apiext.validation.DestinationValidationImpl;

/**
 * Implementation of {@link CfDestinationValidation} for CF environment.
 */
public class CfDestinationValidationImpl extends DestinationValidationImpl implements CfDestinationValidation {
	public CfDestinationValidationImpl() {
		// Only the factory passed here differs from the parent; the class adds no logic of its
		// own.
		super(new CfDestinationValidatorFactory());
	}
}
