/*
 * Signals that the JSON of an operation parameter did not match the expected class. It keeps the
 * parameter name, that class and the raw JSON for callers to inspect.
 */
package com.sap.core.extensions.service.cmd.client.operation;

/**
 * An exception thrown when an operation parameter is of unexpected (and incompatible) type.
 *
 */
public class InvalidOperationParameterTypeException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final String parameterName;
	private final Class<?> expectedClassType;
	private final String parameterJson;

	public InvalidOperationParameterTypeException(String parameterName, Class<?> expectedClassType, String parameterJson) {
		// Calls getName on expectedClassType, so a null class throws NullPointerException before
		// any field is set.
		super(String.format("Unexpected parameter type for parameter with name [%s]. Expected type [%s] but was JSON [%s]", parameterName, expectedClassType.getName(), parameterJson));
		this.parameterName = parameterName;
		this.expectedClassType = expectedClassType;
		this.parameterJson = parameterJson;
	}

	public String getParameterName() {
		return parameterName;
	}

	public Class<?> getExpectedClassType() {
		return expectedClassType;
	}

	public String getParameterJson() {
		return parameterJson;
	}

}
