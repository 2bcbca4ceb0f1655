package com.sap.core.connectivity.spi.environment;

import java.util.Collections;
import java.util.Set;

/**
 * Condition of the property which depends on existence of another
 * property.
 * 
 * <p>
 * Based on the resolution of the dependant property ({@link #dependantProperty}
 * ), the conditional property is considered configured and mandatory by the
 * {@link SystemEnvironmentInterpreter}.
 */
public class AvailablePropertyCondition implements PropertyCondition {

	final protected String dependantProperty;

	/**
	 * Constructs an instance of {@link AvailablePropertyCondition} specifying
	 * the dependant property.
	 * 
	 * @param dependantProperty
	 *            the name of the dependant property
	 */
	public AvailablePropertyCondition(String dependantProperty) {
		// Null, empty and whitespace-only names are rejected at construction.
		assertProperty(dependantProperty);
		this.dependantProperty = dependantProperty;
	}

	@Override
	public Set<String> getDependingProperties() {
		return Collections.singleton(dependantProperty);
	}

	@Override
	public boolean isConditionSatisfied() {
		// Satisfied only when the property is set and not blank, so a value of "  " counts as
		// unset.
		return !isEmpty(System.getProperty(dependantProperty));
	}

	private static void assertProperty(String property) {
		if (isEmpty(property)) {
			throw new IllegalArgumentException("Dependant property is null or empty");
		}
	}

	/**
	 * Shared with subclasses. A value is empty when it is null or only whitespace.
	 */
	protected static boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}
}
