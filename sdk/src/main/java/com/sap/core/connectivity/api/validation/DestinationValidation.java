package com.sap.core.connectivity.api.validation;

import java.util.List;
import java.util.Properties;

/**
 * Validates the properties of a destination.
 */
public interface DestinationValidation {

	/**
	 * @param destinationType
	 *            the destination's type, e.g. HTTP
	 * @param properties
	 *            the destination's properties
	 * @return the error messages, empty when the destination is valid
	 */
	List<String> validate(String destinationType, Properties properties);
}
