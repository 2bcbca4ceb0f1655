/*
 * A validation variant that accepts any destination properties, because its check never adds an
 * error message.
 */
package com.sap.core.connectivity.httpdestination.common;

import com.sap.core.connectivity.destinations.validation.DestinationValidation;

import java.util.List;
import java.util.Properties;

public class EmptyDestinationValidation extends DestinationValidation{

	@Override
	protected void checkEntries(Properties destinationProperties, List<String> errorMessages) {
	}
}
