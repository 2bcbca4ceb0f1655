package com.sap.core.connectivity.spi.environment;

/**
 * Basic implementation of the property condition.
 * 
 * <p>
 * If the dependant property is resolved and have a value, which is configured
 * for the current {@link BasicPropertyCondition} instance, the conditional
 * property of such {@link BasicPropertyCondition} is considered configured and
 * mandatory by the {@link SystemEnvironmentInterpreter}.
 * 
 * <p>
 * By default, the comparison operation is executed iterating all expected
 * values in the order as they were passed via the constructor. The comparison
 * operation is case insensitive in terms of the enclosed values.
 */
public class BasicPropertyCondition extends AvailablePropertyCondition {

	final private String[] dependantPropertyExpectedValues;

	/**
	 * Constructs an instance of {@link BasicPropertyCondition} specifying the
	 * dependant property and its expected values.
	 * 
	 * @param dependantProperty
	 *            the name of the dependant property
	 * @param dependantPropertyExpectedValues
	 *            the list of the expected values
	 */
	public BasicPropertyCondition(String dependantProperty, String... dependantPropertyExpectedValues) {
		super(dependantProperty);
		assertPropertyValues(dependantPropertyExpectedValues);
		this.dependantPropertyExpectedValues = dependantPropertyExpectedValues;
	}

	@Override
	public boolean isConditionSatisfied() {
		// The base check runs first, so an unset or blank property fails before any value is
		// compared.
		return super.isConditionSatisfied() && isValueExpected();
	}

	private boolean isValueExpected() {
		for (String expectedValue : dependantPropertyExpectedValues) {
			// The match is case-insensitive but untrimmed, e.g. expected "true" matches "TRUE" but
			// not " true".
			if (expectedValue.equalsIgnoreCase(System.getProperty(dependantProperty))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * An empty varargs list passes this check, but the condition can then never be satisfied.
	 */
	private static void assertPropertyValues(String[] expectedValues) {
		for (String value : expectedValues) {
			if (isEmpty(value)) {
				throw new IllegalArgumentException("Dependant property expected value is null or empty");
			}
		}
	}

}
