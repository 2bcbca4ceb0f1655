/*
 * Accepts every RFC destination configuration without inspecting it. It returns no errors and only
 * logs at FINEST that runtime validation is skipped.
 */
package com.sap.core.connectivity.apiext.impl.validation;

import com.sap.core.connectivity.apiext.impl.datasource.object.DestinationConfigurationObject;

import java.util.logging.Level;
import java.util.logging.Logger;

public class RFCDestinationValidation implements DestinationValidation {

	private final static Logger log = Logger.getLogger(RFCDestinationValidation.class.getName());

	@Override
	public String[] validate(DestinationConfigurationObject destinationConfiguration) {
		
		if (log.isLoggable(Level.FINEST)) {
			log.log(Level.FINEST, "Destination type is RFC, validation during runtime is skipped");
		}
		// An empty array tells callers that there are no violations.
		return new String[0];
	}
}
