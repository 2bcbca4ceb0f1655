/*
 * Supplies DestinationValidationImpl with a NeoDestinationValidatorFactory, so validation uses
 * Neo's HTTP, mail and LDAP validators, and it exposes the NeoDestinationValidation interface.
 */
package com.sap.core.connectivity.apiext.validation.neo;

import com.sap.core.connectivity.apiext.internal.api.validation.NeoDestinationValidation;
import com.sap.core.connectivity.apiext.validation.DestinationValidationImpl;

public class NeoDestinationValidationImpl extends DestinationValidationImpl implements NeoDestinationValidation {
	
	public NeoDestinationValidationImpl() {
		super(new NeoDestinationValidatorFactory());
	}
}
