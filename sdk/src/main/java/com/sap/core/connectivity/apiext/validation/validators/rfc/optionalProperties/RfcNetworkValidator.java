/*
 * Validates the optional property jco.client.network with the same three-layer chain used for the
 * other RFC enumerations: optional, then non-empty, then a SpecificValuePropertyValidator given
 * LAN, WAN and OFF.
 */
package com.sap.core.connectivity.apiext.validation.validators.rfc.optionalProperties;

import com.sap.core.connectivity.apiext.validation.validators.DecoratorValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.NonEmptyPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.OptionalPropertyValidator;
import com.sap.core.connectivity.apiext.validation.validators.common.SpecificValuePropertyValidator;

public class RfcNetworkValidator extends DecoratorValidator {

	/**
	 * The three constants are used only as the accepted-value array in the constructor.
	 */
	private static final String LAN_SERIALIZATION = "LAN";
	private static final String WAN_SERIALIZATION = "WAN";
	private static final String OFF_SERIALIZATION = "OFF";
	
	public RfcNetworkValidator() {
		super(new OptionalPropertyValidator(
				"jco.client.network", 
				new NonEmptyPropertyValidator(
						"jco.client.network",
						new SpecificValuePropertyValidator(
								"jco.client.network",
								new String[] {LAN_SERIALIZATION, WAN_SERIALIZATION, OFF_SERIALIZATION}))));
	}
}
