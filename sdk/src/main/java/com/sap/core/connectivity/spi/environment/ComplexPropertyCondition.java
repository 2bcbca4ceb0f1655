package com.sap.core.connectivity.spi.environment;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Complex implementation of the property condition.
 * 
 * <p>
 * The condition is satisfied if at least one of the "or" properties has one of
 * its configured values and all "and" properties have their configured values.
 * In that case the conditional property is considered configured and mandatory
 * by the {@link SystemEnvironmentInterpreter}.
 * 
 * <p>
 * The comparison operation is case insensitive in terms of the enclosed
 * values.
 */
public class ComplexPropertyCondition implements PropertyCondition {

	/**
	 * An "or" property may hold several accepted values. An "and" property holds one, and a later
	 * and() with the same name replaces it.
	 */
	private Map<String, List<String>> orConditionProperties = new HashMap<String, List<String>>();
	private Map<String, String> andConditionProperties = new HashMap<String, String>();

	@Override
	public boolean isConditionSatisfied() {
		// With no "or" entries the condition is never satisfied. With no "and" entries, only the
		// "or" part decides.
		boolean orPropertiesSatisfied = false;
		boolean andPropertieSatisfied = true;

		for (String key : orConditionProperties.keySet()) {
			for (String value : orConditionProperties.get(key)) {
				// The comparison ignores case but does not trim. An unset property never matches.
				if (value.equalsIgnoreCase(System.getProperty(key))) {
					orPropertiesSatisfied = true;
				}
			}
		}

		for (String key : andConditionProperties.keySet()) {
			String value = andConditionProperties.get(key);
			if (!value.equalsIgnoreCase(System.getProperty(key))) {
				andPropertieSatisfied = false;
			}
		}

		return orPropertiesSatisfied && andPropertieSatisfied;
	}

	@Override
	public Set<String> getDependingProperties() {
		// The union of both key sets, so a name used in both or() and and() appears once.
		return Stream.concat(andConditionProperties.keySet().stream(), orConditionProperties.keySet().stream())
				.collect(Collectors.toSet());
	}

	public ComplexPropertyCondition or(String propertyName, String propertyValue) {
		checkNotNull(propertyName, propertyValue);
		if (!orConditionProperties.containsKey(propertyName)) {
			orConditionProperties.put(propertyName, new ArrayList<>());
		}
		orConditionProperties.get(propertyName).add(propertyValue);
		return this;
	}

	public ComplexPropertyCondition and(String propertyName, String propertyValue) {
		checkNotNull(propertyName, propertyValue);
		andConditionProperties.put(propertyName, propertyValue);
		return this;
	}

	/**
	 * Only the value is checked. The property name is not validated.
	 */
	private void checkNotNull(String key, String value) {
		if (isEmpty(value)) {
			throw new IllegalArgumentException(
					MessageFormat.format("Dependant property with key: {0} has null or empty value", key));
		}
	}

	private boolean isEmpty(String value) {
		return value == null || value.trim().isEmpty();
	}

}
