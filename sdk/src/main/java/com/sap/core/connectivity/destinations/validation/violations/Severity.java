package com.sap.core.connectivity.destinations.validation.violations;

/**
 * Severity categories for {@code Violation} objects.
 */
public enum Severity {
	
	/**
	 * Violation found if property is missing that causes unexpected errors if absent.<br>
	 * Sample strict violation may be: User property is absent when authentication type is Basic.
	 */
	ERROR,
	
	/**
	 * Violation found if property is redundant but allowed.<br>
	 * Sample strict violation may be: User property is present when authentication type is None.
	 */
	WARNING
}
